/*
 * Lays out up to five recommended gallery images in fixed slots and opens the chosen one in a
 * picture detail screen. onFinishInflate finds the five slot layouts and makes this view their
 * click listener, so it must have run before setData fills them. setData inflates one item per
 * entry, sizes it, loads its thumbnail and title, and tags its slot with the content id. onClick
 * reads back the clicked slot's tag, caches a one-item news list, starts the detail activity and
 * finishes the current one.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.activities.DetailPicItemActivity;
import com.drabetro.cloud.activities.DetailPicItemFiveActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.GalleryDeailEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.AnimationUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import app.comment.NewsCache;
import app.crypto.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class CommendPicsView extends LinearLayout implements View.OnClickListener {
	private LinearLayout topLeftView;
	private LinearLayout topRightView;
	private LinearLayout centreView;
	private LinearLayout bottomLeftView;
	private LinearLayout bottomRightView;
	private List<GalleryDeailEntity.CommendsImgs> commendsList;
	private Context context;
	private Activity activity;
	private String contentId;
	private String siteId;

	public CommendPicsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public void setData(List<GalleryDeailEntity.CommendsImgs> commendsList, Activity activity, String siteId) {
		this.commendsList = commendsList;
		this.activity = activity;
		this.siteId = siteId;
		for (int i = 0; i < commendsList.size(); i++) {
			LayoutInflater inflatter = LayoutInflater.from(context);
			View itemView = inflatter.inflate(R.layout.view_commenditem, null);
			ImageView iThumb = (ImageView) itemView.findViewById(R.id.iv_thumb);
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			// Sizes use integer division: on a 1080-pixel screen the centre item is 1080 / 16 * 9
			// = 67 * 9 = 603 high. If 7dp is 20 pixels, each other item is (1080 - 20) / 2 = 530
			// wide and 530 / 4 * 3 = 396 high.
			if (i == 2) {
				params.width = ScreenUtils.getScreenWidth(context);
				params.height = params.width / 16 * 9;
			} else {
				params.width = (int) ((ScreenUtils.getScreenWidth(context) - context.getResources().getDimension(R.dimen.DIMEN_7DP)) / 2.0f);
				params.height = params.width / 4 * 3;
			}
			itemView.setLayoutParams(params);
			ImageLoader.getInstance().displayImage(commendsList.get(i).getThumb(), iThumb,
					ImageOptionsUtils.getListOptions(2, true));
			TextView iTitle = (TextView) itemView.findViewById(R.id.tv_title);
			iTitle.setText(commendsList.get(i).getTitle());
			// Index i picks the slot: 0 and 1 top, 2 centre, 3 and 4 bottom, while entries past
			// the fifth are inflated but added nowhere. The tag is the content id turned into a
			// String, which onClick casts back.
			if (i == 0) {
				topLeftView.setTag("" + commendsList.get(i).getContentid());
				topLeftView.addView(itemView);
			} else if (i == 1) {
				topRightView.setTag("" + commendsList.get(i).getContentid());
				topRightView.addView(itemView);
			} else if (i == 2) {
				centreView.setTag("" + commendsList.get(i).getContentid());
				centreView.addView(itemView);
			} else if (i == 3) {
				bottomLeftView.setTag("" + commendsList.get(i).getContentid());
				bottomLeftView.addView(itemView);
			} else if (i == 4) {
				bottomRightView.setTag("" + commendsList.get(i).getContentid());
				bottomRightView.addView(itemView);
			}
		}
	}

	@Override
	public void onClick(View v) {
		int sel = 0;
		// sel is the commendsList index of the clicked slot, in the same order setData uses.
		switch (v.getId()) {
			case R.id.view_comment_topleft:
				contentId = (String) topLeftView.getTag();
				sel = 0;
				break;
			case R.id.view_comment_topright:
				contentId = (String) topRightView.getTag();
				sel = 1;
				break;
			case R.id.view_comment_centre:
				contentId = (String) centreView.getTag();
				sel = 2;
				break;
			case R.id.view_comment_bottomleft:
				contentId = (String) bottomLeftView.getTag();
				sel = 3;
				break;
			case R.id.view_comment_bottomright:
				contentId = (String) bottomRightView.getTag();
				sel = 4;
				break;
			default:
				break;
		}
		// A clicked slot with no tag yields null and opens nothing.
		if (contentId != null) {
			NewsItemEntity entity = new NewsItemEntity();
			ArrayList<NewItem> lists = new ArrayList<>();
			NewItem item = new NewItem();
			item.setAppid(2);
			item.setContentid(contentId);
			item.setSiteid(siteId);
			item.setTitle("" + commendsList.get(sel).getTitle());
			item.setThumb("" + commendsList.get(sel).getThumb());
			lists.add(item);
			entity.setLists(lists);
			entity.setPosition(0);
			Bundle bundle = new Bundle();
			bundle.putSerializable("newItem", item);
			// The detail screen gets the item both in the Bundle and as a one-entry list at
			// position 0 in NewsCache.
			NewsCache.getInstance().setNewsItemEntity(entity);
			// DetailPicItemFiveActivity when TemplateManager reports a navigation type of 5 or
			// more, DetailPicItemActivity otherwise.
			Intent intent = new Intent(activity, TemplateManager.getNavType(getContext()) >= 5 ? DetailPicItemFiveActivity.class : DetailPicItemActivity.class);
			intent.putExtras(bundle);
			activity.startActivity(intent);
			AnimationUtil.setActivityAnimation(activity, 0);
			// The current activity is finished after the launch, so going back skips it.
			activity.finish();
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		topLeftView = (LinearLayout) findViewById(R.id.view_comment_topleft);
		topLeftView.setOnClickListener(this);
		topRightView = (LinearLayout) findViewById(R.id.view_comment_topright);
		topRightView.setOnClickListener(this);
		centreView = (LinearLayout) findViewById(R.id.view_comment_centre);
		centreView.setOnClickListener(this);
		bottomLeftView = (LinearLayout) findViewById(R.id.view_comment_bottomleft);
		bottomLeftView.setOnClickListener(this);
		bottomRightView = (LinearLayout) findViewById(R.id.view_comment_bottomright);
		bottomRightView.setOnClickListener(this);

	}
}
