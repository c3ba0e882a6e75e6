/*
 * Shows a full-screen gallery of the photos passed in the launching intent, hosted in a
 * PicPreviewFragment. The thumbnail's screen geometry from the intent and the measured title-bar
 * height are handed to the fragment so it can animate the pager in from the thumbnail's position.
 * The fragment reports page changes and slide gestures back through PreviewCallback, and the
 * activity updates the "n/total" title or hides the title bar. When opened with
 * isFromNewsBrokeEdit, a delete button removes the current photo and its matching media entry, and
 * leaving returns both edited lists as the result.
 */
package com.drabetro.cloud.interact;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.broken.entities.BrokeMediaIndex;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.meizhou.R;

import app.track.PageTrackManager;

import java.util.ArrayList;
import java.util.List;

public class DetailPicPreviewActivity extends BaseFragmentActivity implements PicPreviewFragment.PreviewCallback {

    private PicPreviewFragment picPreviewF;
    /**
     * left/top/width/height/distance describe the tapped thumbnail and come from the intent;
     * titleHeight is measured in initView; index is the first page to show.
     */
    private int left, top, width, height, index, distance, titleHeight;

    private ArrayList<String> photoList;
    /**
     * Media entries kept in step with photoList: deleting a photo also drops the first type-2
     * entry with the same path.
     */
    private ArrayList<BrokeMediaIndex> mediaList;

    private TextView delete;

    private TitleView mTitleView;

    //判断触屏方向
    MotionEvent lastDownEvent = null;

    /**
     * Controls both whether the delete button is shown and whether finishWithResult sets a result
     * for the caller.
     */
    private boolean isFromNewsBrokeEdit;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_picpreview;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        photoList = getIntent().getStringArrayListExtra("photoList");
        index = getIntent().getIntExtra("index", 0);
        left = getIntent().getIntExtra("left", 0);
        top = getIntent().getIntExtra("top", 0);
        width = getIntent().getIntExtra("width", 0);
        height = getIntent().getIntExtra("height", 0);
        distance = getIntent().getIntExtra("distance", 0);
        // Without a list there is nothing to page through, so the start index is forced to 0 to
        // stay in range.
        if (photoList == null) {
            index = 0;
            photoList = new ArrayList<>();
        }
        isFromNewsBrokeEdit = getIntent().getBooleanExtra("isFromNewsBrokeEdit", false);
        mediaList = getIntent().getParcelableArrayListExtra("mediaList");
        if (mediaList == null) {
            mediaList = new ArrayList<>();
        }

        // Page tracking happens only when the caller passed a newItem extra.
        NewItem mNewItem = (NewItem) getIntent().getSerializableExtra("newItem");
        if (mNewItem != null) {
            PageTrackManager.getInstance().trackPage(
                    this,
                    mNewItem.getContentid(),
                    mNewItem.getTitle(),
                    mNewItem.getAppid(),
                    mNewItem.getUrl());
        }
    }

    @Override
    protected void initView() {
        getWindow().getDecorView().setBackgroundColor(Color.BLACK);//设置activity的背景色
        // The background starts fully transparent; the fragment's entry animation raises its alpha
        // to 255 as the pager slides into place.
        getWindow().getDecorView().getBackground().setAlpha(0); //背景透明度
        mTitleView = (TitleView) findView(R.id.title_view);
        mTitleView.setTitle(R.string.picture_gallery);
        TextView btnBack = (TextView) mTitleView.findViewById(R.id.title_left);
        btnBack.setTextColor(Color.WHITE);
        btnBack.setOnClickListener(this);
        TextView mTitleText = (TextView) mTitleView.findViewById(R.id.title_middle);
        mTitleText.setTextColor(Color.WHITE);
        delete = (TextView) mTitleView.findViewById(R.id.title_right);
        delete.setText(R.string.delete);
        delete.setTextColor(Color.WHITE);
        delete.setTextSize(16);
        delete.setOnClickListener(this);
        //测量标题栏高度
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        // Measuring with UNSPECIFIED specs gives the title bar's natural height before layout has
        // run, so it can be passed to setupPreview.
        mTitleView.measure(w, h);
        titleHeight = mTitleView.getMeasuredHeight();
    }

    @Override
    protected void afterViewInit() {
        if (isFromNewsBrokeEdit) {
            delete.setVisibility(View.VISIBLE);
        } else {
            delete.setVisibility(View.GONE);
        }
        picPreviewF = new PicPreviewFragment();
        // Called before the fragment is committed, so the geometry is stored before the fragment
        // builds its views and entry animation.
        picPreviewF.setupPreview(photoList, index, left, top, width, height, titleHeight, distance, this);
        if (!photoList.isEmpty()) {
            mTitleView.setTitleText(1 + "/" + photoList.size());
        } else {
            mTitleView.setTitleText(0 + "/" + 0);
        }
        picPreviewF.setPreviewListener(this);
        getSupportFragmentManager().beginTransaction().replace(R.id.picpreview_layout, picPreviewF).commit();
    }

    @Override
    public void setTitleVisible(boolean isVisiable) {
        if (isVisiable) {
            mTitleView.setVisibility(View.VISIBLE);
        } else {
            mTitleView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onPhotoSelected(int position, List<String> photoUrls) {
        // The fragment's list carries one extra empty footer entry, so the total is size - 1: with
        // 3 photos the list holds 4, and position 0 shows "1/3".
        mTitleView.setTitleText((position + 1) + "/" + (photoUrls.size() - 1));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:

                finishWithResult();
                break;
            case R.id.title_right:
                // Delete flow: drop the matching media entry first while the path is still known,
                // then remove the photo and reload the fragment.
                int currentIndex = picPreviewF.getCurrentIndex();
                String path = photoList.get(currentIndex);
                removeMediaByPath(path);
                photoList.remove(currentIndex);
                if (!photoList.isEmpty()) {
                    mTitleView.setTitleText(1 + "/" + photoList.size());
                    // The pager moves back one page unless the first photo was deleted: deleting
                    // index 2 of [a,b,c] reloads [a,b] at 1, deleting index 0 reloads [b,c] at 0.
                    int tempIndex = currentIndex;
                    if (tempIndex != 0) {
                        tempIndex -= 1;
                    }
                    picPreviewF.reloadPhotos(photoList, tempIndex, this);
                } else {
                    // Deleting the last remaining photo closes the screen and returns the now
                    // empty lists.
                    finishWithResult();
                }
                break;
        }

    }

    private void finishWithResult() {
        if (isFromNewsBrokeEdit) {
            Intent newIntent = new Intent();
            newIntent.putStringArrayListExtra("selectPhotos", photoList);
            newIntent.putParcelableArrayListExtra("mediaList", mediaList);
            setResult(RESULT_OK, newIntent);
        }
        // Back button, back key and deleting the last photo all end here, so the result is set the
        // same way on each path.
        finishActi(this, 1);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A copy is kept because the event object passed in may be reused by the system
                // after dispatch.
                lastDownEvent = MotionEvent.obtain(event);
                break;
            case MotionEvent.ACTION_MOVE:
                // A drag to the right of the down point (or none) turns the pager's footer off; a
                // drag to the left turns it on.
                if (event.getX() - lastDownEvent.getX() >= 0) {
                    picPreviewF.setPagingEnabled(false);

                } else {
                    picPreviewF.setPagingEnabled(true);

                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Removes the first entry whose type is 2 and whose path matches ignoring case; at most one
     * entry is removed and nothing changes if none match.
     */
    private void removeMediaByPath(String path) {
        boolean find = false;
        int pathIndex = -1;
        for (int i = 0; i < mediaList.size(); i++) {
            if (mediaList.get(i).getType() == 2 && path.equalsIgnoreCase(mediaList.get(i).getPath())) {
                find = true;
                pathIndex = i;
                break;
            }
        }
        if (find) {
            mediaList.remove(pathIndex);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Consumes the back key so the result is set before finishing instead of using the
                // default finish.
                finishWithResult();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
