/*
 * Builds the rows of a social post feed: avatar, author, time, text that collapses to five lines
 * with a toggle, and either a video thumbnail or an image grid. Each row's expanded state lives on
 * its data item (isOpenContent), so recycled views restore it when rebound. ItemClickListener
 * routes taps by view id to fetching a video URL and opening a player, opening the author's page,
 * or opening the full text.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drabetro.cloud.activities.LiveVideoPalyActivity;
import com.drabetro.cloud.entities.TwoWeiEntity;
import com.drabetro.cloud.entities.WeiboVideoEntity;
import com.drabetro.cloud.wechatandweibo.activity.WeiboDetailActivity;
import com.drabetro.cloud.wechatandweibo.activity.WeiboPublicIDActivity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

import app.crypto.ScreenUtils;

/**
 * weibo
 */
public class WeiboListAdapter extends ItemListAdapter<TwoWeiEntity.MetaData> {
	/**
	 * Replaced on every bind that shows images; each row's grid keeps its own instance, so this
	 * field only holds the latest one.
	 */
	private GridImageAdapter gridAdapter;
	private DisplayImageOptions displayOptions;
	private int contentWidth;
	/**
	 * Shared by two click paths: the video success path replaces it, and the full-text path reuses
	 * whichever instance is current and adds extras to it.
	 */
	private Intent intent = new Intent();
	/**
	 * Kept apart from the inherited context; the image grid adapters are built with this one.
	 */
	private Context adapterContext;

	public WeiboListAdapter(Context context, List<TwoWeiEntity.MetaData> itemList) {
		super();
		adapterContext = context;
		bindData(context, itemList);
		// Exact scaling and RGB_565 decoding keep the avatar and video thumbnail small in memory;
		// failed loads show a separate drawable.
		this.displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.loading_more_default_bg)
				.showImageForEmptyUri(R.drawable.loading_more_default_bg)
				.showImageOnFail(R.drawable.loadfail_more_default_bg).cacheInMemory(true).cacheOnDisc(true)
				.considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true).resetViewBeforeLoading(false).displayer(new SimpleBitmapDisplayer()).build();

		// Text width per line: screen width minus 25dp in pixels, e.g. 1080 - 75 = 1005 px at 3x
		// density.
		contentWidth = ScreenUtils.getScreenWidth(context) - context.getResources().getDimensionPixelSize(R.dimen.DIMEN_25DP);

	}

	@Override
	protected View createItemView(final int position, View convertView, ViewGroup parent) {
		WeiboViewHolder viewHolder = new WeiboViewHolder();
		View view = convertView;
		if (convertView == null) {
			view = LayoutInflater.from(this.context).inflate(R.layout.weibo_listview_item_grid, null);
			viewHolder.titleText = (TextView) view.findViewById(R.id.twowei_bigtext); // 标题
			viewHolder.timeText = (TextView) view.findViewById(R.id.twowei_big_time); // 时间
			viewHolder.contentText = (TextView) view.findViewById(R.id.weibo_text_details); // 微博内容
			viewHolder.openText = (TextView) view.findViewById(R.id.weibo_open); // 展开
			viewHolder.smallPicImage = (ImageView) view.findViewById(R.id.twowei_spic); // 微博小图标
			viewHolder.headImage = (ImageView) view.findViewById(R.id.weibo_head); // 微博图标
			viewHolder.titleLayout = (RelativeLayout) view.findViewById(R.id.twowei_title_layout);
			viewHolder.imageGrid = (GridView) view.findViewById(R.id.weibo_list_gridview);
			viewHolder.videoImage = (ImageView) view.findViewById(R.id.weibo_item_pic_image);
			viewHolder.videoLayout = ((RelativeLayout) view.findViewById(R.id.weibo_item_pic_rl));
			viewHolder.playIcon = (ImageView) view.findViewById(R.id.weibo_item_pic_paly);
			view.setTag(viewHolder);
		} else {
			viewHolder = (WeiboViewHolder) view.getTag();
		}
		final TwoWeiEntity.MetaData meta = items.get(position);
		imageLoader.displayImage(meta.getIcon(), viewHolder.headImage, displayOptions);
		viewHolder.titleText.setText(meta.getName());// 设置标题
		viewHolder.timeText.setText(meta.getTime()); // 设置发布时间
		viewHolder.contentText.setText(meta.getContent());// 设置微博的内容
		viewHolder.smallPicImage.setBackgroundResource(R.drawable.weibo_small); // 微博的小图标
		// Null or empty content becomes "", so measuring and the toggle's setText always get a
		// string.
		final String text;
		if (TextUtils.isEmpty(meta.getContent())) {
			text = "";
		} else {
			text = meta.getContent();
		}
		// Estimates from one-line pixel width: with contentWidth 1005 px, text wider than 5025 px
		// (five full lines) shows the toggle and is capped at five lines.
		if (viewHolder.contentText.getPaint().measureText(text) > contentWidth * 5) {
			viewHolder.openText.setVisibility(View.VISIBLE);
			viewHolder.contentText.setMaxLines(5);
			viewHolder.openText.setText(R.string.weibo_an);
		} else {
			viewHolder.openText.setVisibility(View.GONE);
		}
		// Video needs both a thumbnail and a URL; then the image grid is hidden and the thumbnail,
		// play icon and layout all fetch the video on tap.
		if (!StringUtils.isEmpty(meta.getVideothumb()) && !StringUtils.isEmpty(meta.getVideourl())) {
			viewHolder.videoLayout.setGravity(Gravity.CENTER);
			viewHolder.videoLayout.setVisibility(View.VISIBLE);
			viewHolder.videoImage.setVisibility(View.VISIBLE);
			viewHolder.imageGrid.setVisibility(View.GONE);
			imageLoader.displayImage(meta.getVideothumb(), viewHolder.videoImage, displayOptions);
			viewHolder.playIcon.setVisibility(View.VISIBLE);
			viewHolder.playIcon.setOnClickListener(new ItemClickListener(position));
			viewHolder.videoLayout.setTag(position);
			viewHolder.videoLayout.setOnClickListener(new ItemClickListener(position, viewHolder.videoLayout));
			viewHolder.videoImage.setOnClickListener(new ItemClickListener(position));
		} else {
			// Without video, a non-empty image list gets a fresh grid adapter, one column for one
			// image and three otherwise; with neither, all media views are hidden so recycled rows
			// show no stale media.
			if (meta.getImages() != null && meta.getImages().size() > 0) {
				viewHolder.videoLayout.setVisibility(View.GONE);
				viewHolder.videoImage.setVisibility(View.GONE);
				viewHolder.imageGrid.setVisibility(View.VISIBLE);
				viewHolder.playIcon.setVisibility(View.GONE);
				gridAdapter = new GridImageAdapter(adapterContext, meta.getImages());
				viewHolder.imageGrid.setAdapter(gridAdapter);
				viewHolder.imageGrid.setNumColumns(meta.getImages().size() > 1 ? 3 : 1);
			} else {
				viewHolder.videoLayout.setVisibility(View.GONE);
				viewHolder.videoImage.setVisibility(View.GONE);
				viewHolder.imageGrid.setVisibility(View.GONE);
				viewHolder.playIcon.setVisibility(View.GONE);
			}
		}
		// Position tags let the click handler check that the tapped text view belongs to the
		// listener's row.
		viewHolder.contentText.setTag(position);
		viewHolder.openText.setTag(position);
		// Tapping the text opens the whole post.
		viewHolder.contentText.setOnClickListener(new ItemClickListener(position));
		// Restores the item's expanded or collapsed state, overriding the five-line cap set above
		// when the item is open.
		if (meta.isOpenContent()) {
			viewHolder.contentText.setMaxLines(Integer.MAX_VALUE);
			viewHolder.openText.setText("<<" + context.getResources().getString(R.string.full_text));
		} else {
			viewHolder.contentText.setMaxLines(5);
			viewHolder.openText.setText(R.string.weibo_an);
		}
		final WeiboViewHolder holder = viewHolder;
		viewHolder.openText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reapplies the full text before changing the line limit, then flips the item's
				// flag so a later rebind shows the same state.
				holder.contentText.setText(text);
				if (!meta.isOpenContent()) {
					holder.contentText.setMaxLines(Integer.MAX_VALUE);
					((TextView) v).setText("<<" + context.getResources().getString(R.string.full_text));
				} else {
					holder.contentText.setMaxLines(5);
					((TextView) v).setText(R.string.weibo_an);
				}
				meta.setOpenContent(!meta.isOpenContent());
			}
		});
		viewHolder.titleLayout.setOnClickListener(new ItemClickListener(position));
		return view;
	}

	private class WeiboViewHolder {
		private TextView titleText;
		private TextView timeText;
		private TextView contentText;
		private TextView openText;
		private ImageView smallPicImage;
		private ImageView videoImage;
		private ImageView playIcon;
		private ImageView headImage;
		private RelativeLayout titleLayout;
		private RelativeLayout videoLayout;
		private GridView imageGrid;

	}

	/**
	 * Routes taps by view id; the position is fixed at bind time and the item is looked up at tap
	 * time.
	 */
	class ItemClickListener implements View.OnClickListener {
		private TextView textView;
		private int position;
		private RelativeLayout layout;

		public ItemClickListener(int position) {
			super();
			this.position = position;
		}

		public ItemClickListener(int position, RelativeLayout layout) {
			super();
			this.position = position;
			this.layout = layout;
		}

		@Override
		public void onClick(View v) {
			TwoWeiEntity.MetaData weiBo = items.get(position);
			switch (v.getId()) {
			case R.id.weibo_item_pic_image:
			case R.id.weibo_item_pic_paly:
			case R.id.weibo_item_pic_rl:
				// Asks the media cloud request for a playable URL; only a "success" message starts
				// the player with that URL and an empty title, and any other reply or a request
				// failure shows a toast.
				CTMediaCloudRequest.getInstance().requestWeiBoVideoUrl(weiBo.getContentid(), WeiboVideoEntity.class, new CmsSubscriber<WeiboVideoEntity>(context) {
					@Override
					public void onSuccess(WeiboVideoEntity entity) {
						if ("success".equals(entity.getMsg())) {
							intent = new Intent(context, LiveVideoPalyActivity.class);
							intent.putExtra("url", entity.getUrl());
							intent.putExtra("title", "");
							context.startActivity(intent);
						} else {
							Toast.makeText(context, R.string.weibo_video_url_fail, Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(String msg) {
						Toast.makeText(context, R.string.weibo_video_request_fail, Toast.LENGTH_SHORT).show();
					}
				});
				break;
			// The title area opens the author's page with the post's weibo id, type 0 and the
			// author name as title, using a fresh local intent.
			case R.id.twowei_title_layout: {
				Intent intent = new Intent();
				intent.setClass( context, WeiboPublicIDActivity.class );
				intent.putExtra("id", weiBo.getWeiboid());
				intent.putExtra("type", 0);
				intent.putExtra("title", weiBo.getName());
				context.startActivity(intent);
				break;
			}
				case R.id.weibo_open:
			case R.id.weibo_text_details:
				// Within this adapter only the content text gets this listener, since the toggle
				// has its own; its tag was set to the same position at bind time.
				if (position == (Integer) v.getTag()) {
					intent.setClass( context, WeiboDetailActivity.class );
					intent.putExtra("text", weiBo.getContent());
					context.startActivity(intent);
				}
				break;

			}
		}
	}
}
