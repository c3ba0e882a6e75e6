/*
 * Fragment that runs the photo pager for the preview activity and its slide-to-close container.
 * setupPreview or reloadPhotos copies the URL list, appends an empty footer entry and builds one
 * TouchImageView per entry; the adapter is created from these lists once the view exists. On
 * creation the pager slides from the thumbnail's scaled position to rest while the window
 * background fades in. Page selections, the current index and slide gestures are reported to the
 * host through PreviewCallback.
 */
package com.drabetro.cloud.interact;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.widget.FooterViewPager;
import com.drabetro.cloud.widget.SlideCloseLayout;
import com.drabetro.cloud.widget.TouchImageView;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.BgTool;
import com.cytero.librarys.utils.StringUtils;

import app.crypto.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class PicPreviewFragment extends BaseFragment implements
        ViewPager.OnPageChangeListener {

    private PicPagerAdapter adapter;

    private FooterViewPager viewPager;

    /**
     * Always ends with an empty "" footer entry after fillImages, so it is one longer than the
     * caller's list.
     */
    private List<String> photoUrls;
    private List<TouchImageView> imageViews;

    /**
     * Index into photoUrls of the visible page; set from the caller before the view exists and
     * from onPageSelected afterwards.
     */
    private int currentIndex = 0;

    private PreviewCallback previewListener;

    private TextView saveBtn;
    private SlideCloseLayout slideCloseLayout;

    private void savePhoto() {
        // The range check and empty-string check also make saving on the footer page a no-op,
        // since its entry is "".
        if (photoUrls != null && photoUrls.size() > currentIndex && !StringUtils.isEmpty(photoUrls.get(currentIndex)))
            AppImageUtils.loadGalleryPic(currentActivity, photoUrls.get(currentIndex));
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setPagingEnabled(boolean enable) {
        if (this.viewPager != null)
            this.viewPager.setFooterEnabled(enable);
    }

    /**
     * Callback to the host: title visibility follows slide gestures, and onPhotoSelected receives
     * the list including the footer entry.
     */
    public interface PreviewCallback {
        void setTitleVisible(boolean isVisiable);
        void onPhotoSelected(int position, List<String> photoUrls);
    }

    /**
     * Geometry used for the entry animation; image sizes are in screen pixels after scaling the
     * thumbnail to full screen width.
     */
    private int thumbLeft, thumbTop, offsetY, imageHeight, imageWidth, screenWidth, screenHeight;

    public void setupPreview(List<String> photoUrls, int index, int thumbLeft, int thumbtop, int width, int height,
                             int titlebarHeight, int distance, Context context) {
        screenWidth = ScreenUtils.getScreenWidth(context);
        screenHeight = ScreenUtils.getScreenHeight(context);
        currentIndex = index;
        this.thumbLeft = thumbLeft;
        if (width != 0) {
            // Thumbnail values are scaled by screenWidth/width: a 360x270 thumbnail at top 200 on
            // a 1080-wide screen gives thumbTop 600 and imageHeight 810. With width 0 both keep
            // their earlier values.
            thumbTop = thumbtop * screenWidth / width;
            imageHeight = height * screenWidth / width;
        }
        int statusBarHight = ActivityUtils.getStatusBarHeight(context);
        imageWidth = screenWidth;
        // Top gap of an image centred below the status and title bars: screen 1920, image 810,
        // status 60, title 150 gives (1920-810-60-150)/2 = 450.
        int statusHeight = (screenHeight - imageHeight - statusBarHight - titlebarHeight) / 2;
        // Start offset for the slide-in: with thumbTop 600, distance 0 and gap 450, offsetY is 150
        // so the pager starts 150 px lower.
        offsetY = thumbTop - distance - statusHeight;
        fillImages(photoUrls, context);

        // Before the view exists viewPager is null; afterViewInit applies currentIndex instead.
        if (viewPager != null)
            viewPager.setCurrentItem(index);
    }

    public void reloadPhotos(List<String> photoUrls, int index, Context context) {
        currentIndex = index;
        fillImages(photoUrls, context);

        if (viewPager != null)
            viewPager.setCurrentItem(index);
    }

    public void fillImages(List<String> photoUrls, Context context) {
        if (photoUrls == null)
            photoUrls = new ArrayList<String>();
        // A copy is taken so appending the footer entry does not change the caller's list.
        this.photoUrls = new ArrayList<String>(photoUrls);
        // trailing empty entry is the footer page
        this.photoUrls.add("");
        if (imageViews == null)
            imageViews = new ArrayList<TouchImageView>();
        else
            imageViews.clear();
        // Views are built for every entry, the footer included, so imageViews stays index-aligned
        // with photoUrls for the adapter.
        for (int i = 0; i < this.photoUrls.size(); i++) {

            final TouchImageView imageView = new TouchImageView(context);
            ViewPager.LayoutParams layoutParams = new ViewPager.LayoutParams();
            layoutParams.width = imageWidth;
            layoutParams.height = imageHeight;
            imageView.setImageResource(R.drawable.loading_top_default_bg);
            imageView.setOnTouchImageViewListener(new TouchImageView.OnTouchImageViewListener() {
                @Override
                public void onMove() {
                    // While zoomed, drags pan the image instead of sliding the layout closed.
                    if (imageView.isZoomed()) {
                        slideCloseLayout.disableScroll();
                    } else {
                        slideCloseLayout.enableScroll();
                    }
                }
            });
            imageViews.add(imageView);
        }

        if (adapter != null)
            adapter.setData(this.photoUrls, imageViews);
    }

    public void setPreviewListener(PreviewCallback previewListener) {
        this.previewListener = previewListener;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_picpre;
    }

    @Override
    protected void initView(View view) {
        slideCloseLayout = (SlideCloseLayout) findView(R.id.slidecloselayout);
        slideCloseLayout.setGradualBackground(currentActivity.getWindow().getDecorView().getBackground());
        slideCloseLayout.setLayoutScrollListener(new SlideCloseLayout.LayoutScrollListener() {
            @Override
            public void onLayoutScrolled(int orientation) {
                // The value given by SlideCloseLayout is compared with 240: above it the title and
                // save button show, otherwise both hide.
                if (orientation > 240) {
                    previewListener.setTitleVisible(true);
                    saveBtn.setVisibility(View.VISIBLE);
                } else {
                    previewListener.setTitleVisible(false);
                    saveBtn.setVisibility(View.GONE);
                }
            }

            @Override
            public void onLayoutClosed() {
                // Finishes directly with no transition, without going through the activity's
                // finishWithResult.
                currentActivity.finish();
                currentActivity.overridePendingTransition(0, 0);
            }
        });
        viewPager = (FooterViewPager) findView(R.id.gallerypreview_viewpager);
        saveBtn = (TextView) findView(R.id.photo_save_bottom);
        saveBtn.setOnClickListener(this);
        BgTool.setTextBgIcon(currentActivity, saveBtn, R.string.txicon_down, R.color.color_666666);
        // Relies on offsetY already set by setupPreview; the pager moves from offsetY to 0 over
        // 400 ms.
        ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(viewPager, "translationY", offsetY, 0);
        translationAnimator.setDuration(400);
        translationAnimator.start();

        translationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float translation_value = (Float) animation.getAnimatedValue();
                // Alpha follows the remaining distance: at 150 of 150 it is 0, halfway (75) about
                // 127, and at 0 it is fully opaque 255.
                currentActivity.getWindow().getDecorView().getBackground().setAlpha((int) ((1 - Math.abs(translation_value) / Math.abs(offsetY)) * 255));
            }
        });
    }

    @Override
    protected void afterViewInit() {
        if (photoUrls == null)
            photoUrls = new ArrayList<String>();
        if (imageViews == null)
            imageViews = new ArrayList<TouchImageView>();
        // Uses the lists filled earlier by setupPreview; the null checks cover a fragment shown
        // without it.
        adapter = new PicPagerAdapter(currentActivity, photoUrls, imageViews);
        adapter.setData(photoUrls, imageViews);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(this);
        viewPager.setCurrentItem(currentIndex);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {

        // Kept in sync so the host's delete and the save button act on the visible page.
        currentIndex = position;
        if (previewListener != null)
            previewListener.onPhotoSelected(position, photoUrls);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.photo_save_bottom:
                savePhoto();
                break;
        }
    }
}
