/*
 * Shows a list of image paths full-screen in a paging fragment, starting at a given index, with a
 * page counter in the title. In edit mode a delete button removes the current image and its
 * image-type media entry. Back, the title's left button, or an edge report with direction 0
 * finishes the activity, and only edit mode returns the edited lists. It also records a page view
 * through PageTrackManager using intent extras.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import app.fragment.GalleryPreviewFragment;
import app.track.PageTrackManager;

import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.broken.entities.BrokeMediaIndex;
import com.drabetro.cloud.views.PhotoViewPager;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.meizhou.R;

import java.util.ArrayList;
import java.util.List;

public class PicPreviewActivity extends BaseFragmentActivity
        implements GalleryPreviewFragment.PreviewPageListener, PhotoViewPager.OnEdgeListener {
    private ArrayList<String> photoList;
    private int startIndex, appId;
    private GalleryPreviewFragment pagerFragment;
    private boolean isEditMode, showDownload;
    private ArrayList<BrokeMediaIndex> mediaList;
    private TitleView titleView;
    private TextView deleteButton;
    private String title, contentId, url;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_picpreview;
    }

    @Override
    protected void afterViewInit() {
        // Uses deleteButton and photoList, which are set up earlier in initView and initData.
        if (isEditMode) {
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            deleteButton.setVisibility(View.GONE);
        }
        pagerFragment = new GalleryPreviewFragment();
        pagerFragment.showPicturesAt(photoList, startIndex);
        pagerFragment.setSaveButtonVisible(showDownload);
        pagerFragment.setDirectListener(this);

        // An empty list shows "0/0" instead of a counter.
        if (!photoList.isEmpty()) {
            titleView.setTitleText("1/" + photoList.size());
        } else {
            titleView.setTitleText("0/0");
        }
        pagerFragment.setPageListener(this);
        getSupportFragmentManager().beginTransaction().replace(R.id.picpreview_layout, pagerFragment)
                .commit();
    }

    @Override
    public void onPreviewPageChanged(int position, List<String> urls) {
        titleView.setTitleText((position + 1) + "/" + urls.size());
    }

    @Override
    public void onEdgeReached(int direction) {
        // Only direction 0 finishes the activity; any other value is ignored.
        if (direction == 0) {
            finishWithResult();
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        photoList = getIntent().getStringArrayListExtra("photoList");
        startIndex = getIntent().getIntExtra("index", 0);
        contentId = getIntent().getStringExtra("contentId");
        // If no "appid" extra is given, 12 is used.
        appId = getIntent().getIntExtra("appid", 12);
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        // With no list given, startIndex is reset so it cannot point into an empty list.
        if (photoList == null) {
            startIndex = 0;
            photoList = new ArrayList<>();
        }
        isEditMode = getIntent().getBooleanExtra("isFromNewsBrokeEdit", false);
        showDownload = getIntent().getBooleanExtra("isShowDownload", true);
        mediaList = getIntent().getParcelableArrayListExtra("mediaList");
        if (mediaList == null) {
            mediaList = new ArrayList<>();
        }
        PageTrackManager pageTrackManager = PageTrackManager.getInstance();
        pageTrackManager.trackPage(this, contentId, title, appId, url);
    }

    @Override
    protected void initView() {
        titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(R.string.picture_gallery);
        TextView leftButton = (TextView) titleView.findViewById(R.id.title_left);
        leftButton.setTextColor(Color.WHITE);
        leftButton.setOnClickListener(this);
        TextView title = (TextView) titleView.findViewById(R.id.title_middle);
        title.setTextColor(Color.WHITE);
        deleteButton = (TextView) titleView.findViewById(R.id.title_right);
        deleteButton.setText(R.string.delete);
        deleteButton.setTextColor(Color.WHITE);
        deleteButton.setTextSize(16);
        deleteButton.setOnClickListener(this);
    }

    /**
     * Outside edit mode no result is set before finishing.
     */
    private void finishWithResult() {
        if (isEditMode) {
            Intent intent = new Intent();
            intent.putStringArrayListExtra("selectPhotos", photoList);
            intent.putParcelableArrayListExtra("mediaList", mediaList);
            setResult(RESULT_OK, intent);
        }
        finishActi(this, 1);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left:
                finishWithResult();
                break;
            case R.id.title_right:
                // The media entry is removed before the path, because the path is read by this
                // index. With 4 photos, deleting index 2 leaves 3, sets the title to "1/3" and
                // shows index 1. Deleting at index 0 stays at 0, and deleting the last photo
                // finishes.
                int index = pagerFragment.getCurrentPosition();
                removeMediaIndex(photoList.get(index));
                photoList.remove(index);
                if (!photoList.isEmpty()) {
                    titleView.setTitleText("1/" + photoList.size());
                    if (index != 0)
                        index--;
                    pagerFragment.showPicturesAt(photoList, index);
                } else
                    finishWithResult();
                break;
        }
    }

    // Media type 2 marks a picture entry
    private void removeMediaIndex(String path) {
        // Removes only the first image-type entry whose path matches, ignoring case. If there is
        // no match, nothing changes.
        boolean contains = false;
        int result = -1;
        for (int i = 0; i < mediaList.size(); i++) {
            if (mediaList.get(i).getType() == BrokeMediaIndex.TYPE_IMAGE) {
                if (path.equalsIgnoreCase(mediaList.get(i).getPath())) {
                    contains = true;
                    result = i;
                    break;
                }
            }
        }
        if (contains) {
            mediaList.remove(result);
        }
    }
}
