/*
 * Shows a swipeable image gallery for a news item whose appid is 2. Items with any other appid are
 * forwarded to the regular detail activity, and this screen then closes. initData reads the item
 * and creates an empty images list, initViews builds the pager and bars, and afterViewInit starts
 * loadGallery. On success, the gallery is converted into a NewsDetailEntity for the top and bottom
 * bars. The images are filled in, and an extra recommendations page is appended when present.
 * currentIndex is 1-based while pager positions are 0-based. hasCommends keeps that extra page out
 * of the page counts. onPageSelected keeps the labels and bar visibility in step, and the download
 * button saves the image at currentIndex.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.adapter.GalleryPagerAdapter;
import app.comment.NewsDataLoader;
import app.track.PageTrackManager;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.GalleryDeailEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.views.FiveNewsDetailBottomView;
import com.drabetro.cloud.views.FiveNewsDetailTopView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.PhotoViewPager;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.BgTool;
import com.cytero.librarys.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class DetailPicItemFiveActivity extends BaseActivity implements PhotoViewPager.OnEdgeListener, ViewPager.OnPageChangeListener {
    private GalleryPagerAdapter adapter;
    private PhotoViewPager viewPager;
    private TextView currentSizeView;
    private TextView sizeView;
    private TextView pageIndicatorView;
    private TextView titleView;
    private EditText contentEdit;
    private LinearLayout bottomLayout;
    private LinearLayout contentLayout;
    private List<GalleryDeailEntity.GalleryImages> images;
    private GalleryDeailEntity galleryEntity;
    private int currentIndex = 1;
    private int lastPosition;
    private FiveNewsDetailTopView topView;
    private FiveNewsDetailBottomView bottomView;
    private View downloadLayout;
    private TextView downloadView;
    private boolean hasCommends;
    private long startTime;
    private NewItem newItem;
    private LoadingView loadingView;
    private OpenCmsClient client;

    /**
     * Copies the title, share and summary fields, turns comments on and sets appId 2. The top and
     * bottom bars can then work with the gallery as a news detail.
     */
    private NewsDetailEntity toNewsDetail(GalleryDeailEntity entity) {
        NewsDetailEntity detailEntity = new NewsDetailEntity();
        detailEntity.setTitle(entity.getTitle());
        detailEntity.setShare_url(entity.getShare_url());
        detailEntity.setShare_image(entity.getShare_image());
        detailEntity.setSummary(entity.getSummary());
        detailEntity.setComment_on(true);
        detailEntity.setContentid(entity.getContentid());
        detailEntity.appId = 2;
        return detailEntity;
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        viewPager = findView(R.id.photo_viewpager);

        // A null or empty site id builds the adapter without a site.
        if (newItem != null && newItem.getSiteid() != null && !StringUtils.isEmpty(newItem.getSiteid())) {
            adapter = new GalleryPagerAdapter(images, this, newItem.getSiteid());
        } else {
            adapter = new GalleryPagerAdapter(images, this);
        }
        viewPager.setAdapter(adapter);
        viewPager.setMyDirectListener(this);
        viewPager.setOnPageChangeListener(this);

        contentEdit = findView(R.id.photo_content);

        titleView = findView(R.id.photo_title);

        contentLayout = findView(R.id.photo_content_layout);

        sizeView = findView(R.id.photo_size);

        currentSizeView = findView(R.id.photo_current_size);
        currentSizeView.setTextColor(TemplateManager.getGradientThemeColor(this)[1]);

        bottomLayout = findView(R.id.photo_bottom_layout);

        // The bottom panel fades from the transparent color at the top to the dark color at the
        // bottom.
        int[] bgColors = new int[2];
        bgColors[0] = getResources().getColor(R.color.color_00000000);
        bgColors[1] = getResources().getColor(R.color.color_e6000000);
        bottomLayout.setBackground(ShapeUtils.createRectangleGradientDrawable(0, bgColors, GradientDrawable.Orientation.TOP_BOTTOM));

        loadingView = findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.RetryListener() {
            @Override
            public void onRetry() {
                loadGallery();
            }
        });
        topView = findView(R.id.five_detail_news_top_view);
        topView.setNormalStyle();
        topView.setNewItem(newItem);
        bottomView = findView(R.id.five_detail_news_bottom_view);
        bottomView.applyDarkTheme();
        downloadLayout = findViewById(R.id.download_layout);
        downloadView = findView(R.id.download);
        // The icon string and the label are joined with two spaces.
        String text = getString(R.string.text_icon_five_download) + "  " + getString(R.string.change_download);
        BgTool.setTextColorAndIcon(this, downloadView, R.color.color_aaaaaa, text, true);
        downloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadCurrentImage();
            }
        });
        pageIndicatorView = findViewById(R.id.page_current_total);
    }

    private void loadGallery() {
        // A null item or a load already in progress makes this a no-op. A retry tap therefore
        // cannot start a second request.
        if (newItem == null || loadingView.isLoading()) {
            return;
        }
        loadingView.showLoading();
        // Resets the labels to page 0 with an empty note before the request, using the images list
        // as it stands.
        updatePageInfo(0, "");
        // A non-gallery item gets the title appended to its page source, so "home" plus title "T"
        // becomes "home/T". It is then opened in the regular detail activity, and this screen
        // finishes.
        if (newItem.getAppid() != 2) {
            newItem.setPageSource(newItem.getPageSource() + "/" + newItem.getTitle());
            ActivityUtils.startNewsDetailActivity(this, new Intent(), new Bundle(), newItem, true);
            finishActi(this, 1);
        } else {
            // The pager stays invisible until data arrives.
            viewPager.setVisibility(View.INVISIBLE);
            client = NewsDataLoader.getInstance().loadGalleryDetail(this, newItem, new NewsDataLoader.ItemActionListener<GalleryDeailEntity>() {
                @Override
                public void onFailure(String msg) {
                    loadingView.showLoadFailed();
                }

                @Override
                public void onSuccess(GalleryDeailEntity galleryDeailEntity) {
                    // The bar is bound even when the result is null.
                    bottomView.bindItem(newItem);
                    if (galleryDeailEntity == null) {
                        loadingView.showNoData();
                        return;
                    }
                    loadingView.hideLoading();
                    galleryEntity = galleryDeailEntity;
                    CTMediaCloudRequest.getInstance().requestStartTJ(galleryDeailEntity.getStat_url());
                    NewsDetailEntity newsDetailEntity = toNewsDetail(galleryEntity);
                    topView.setNewsDetail(newsDetailEntity, null);
                    bottomView.setNewsDetail(newsDetailEntity);
                    startTime = System.currentTimeMillis();
                    viewPager.setCurrentItem(0);
                    viewPager.setVisibility(View.VISIBLE);
                    currentIndex = 1;
                    // Adopts the entity's own image list. Recommendations are appended as one
                    // extra entry that carries only the recommended images. For example, 5 images
                    // plus recommendations make 6 entries, and the labels show "/5".
                    images = galleryEntity.getImages();
                    if (galleryDeailEntity.getCommends() != null) {
                        GalleryDeailEntity galleryDeailEntity1 = new GalleryDeailEntity();
                        GalleryDeailEntity.GalleryImages galleryImages = galleryDeailEntity1.new GalleryImages();
                        galleryImages.setCommendsImgs(galleryDeailEntity.getCommends());
                        images.add(galleryImages);
                        hasCommends = true;
                    } else {
                        hasCommends = false;
                    }
                    adapter.setImages(images);
                    titleView.setText(galleryEntity.getTitle());
                    // Labels show page 1 with the first entry's note.
                    updatePageInfo(currentIndex, images.get(0).getNote());
                    ActivityUtils.getIntegarl(activity, "SYS_READ");
                }
            });
        }
    }

    /**
     * currentIndex is 1-based, so page 3 downloads images.get(2). The download runs only when the
     * list is that long and the entry has a non-empty image URL.
     */
    private void downloadCurrentImage() {
        if (images != null) {
            if (images.size() > currentIndex - 1) {
                if (!StringUtils.isEmpty(images.get(currentIndex - 1).getImage())) {
                    AppImageUtils.loadGalleryPic(this, images.get(currentIndex - 1).getImage(), newItem.getContentid(), galleryEntity.getTitle());
                }
            }
        }
    }

    private void setNoteText(String text) {
        contentEdit.setText(text);
    }

    /**
     * The total leaves out the appended recommendations entry when hasCommends is set.
     */
    private void updatePageInfo(int currentPage, String note) {
        currentSizeView.setText(currentPage + "");
        sizeView.setText("/" + (hasCommends ? images.size() - 1 : images.size()));
        updatePageIndicator(currentPage, hasCommends ? images.size() - 1 : images.size());
        setNoteText(note);
    }

    private void updatePageIndicator(int currentPage, int totalPages) {
        pageIndicatorView.setText(currentPage + "/" + totalPages);
    }

    /**
     * Flips the bottom panel. The download row takes the opposite of the panel's new visibility,
     * and the top bar matches the panel. A visible panel therefore becomes gone, with download
     * shown and top bar hidden.
     */
    public void toggleBottomBar() {
        bottomLayout.setVisibility(bottomLayout.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
        downloadLayout.setVisibility(bottomLayout.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
        topView.setVisibility(bottomLayout.getVisibility());
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void afterViewInit() {
        loadGallery();
    }

    @Override
    public void onEdgeReached(int direction) {
        // Direction 0 closes the gallery. Other directions are ignored.
        if (direction == 0)
            finishActi(this, 1);
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The empty list lets loadGallery's first updatePageInfo call read a size before any data
        // arrives.
        images = new ArrayList<>();
        newItem = (NewItem) getIntent().getExtras().getSerializable("newItem");
        // No return follows, but loadGallery later returns early on a null item.
        if (newItem == null) {
            finishActi(this, 1);
        }
    }

    @Override
    protected void initView() {
        initViews();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_photoviewpager_five;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Request 500 falls through: it updates the draft and then reloads the comment count.
            // 501 only reloads the count.
            switch (requestCode) {
                case 500:
                    if (bottomView != null) {
                        bottomView.setDraft(data != null ? data.getStringExtra("draft") : "");
                    }
                    // falls through
                case 501:
                    if (bottomView != null) {
                        bottomView.loadCommentCount();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (client != null) {
            client.cancelRequests();
        }
        // Read time is reported only after a gallery has loaded, measured from startTime.
        if (galleryEntity != null) {
            PageTrackManager.getInstance().reportReadTime(this, newItem.getAppid(), galleryEntity.getContentid() + "", newItem.getTitle(), System.currentTimeMillis() - startTime,
                    newItem.getSiteid(), newItem.getPageSource(), "", "0");
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Converts the 0-based position to the 1-based index.
        currentIndex = position + 1;
        updatePageInfo(currentIndex, images.get(position).getNote());
        if (hasCommends) {
            // Landing on the appended recommendations page hides every bar. Any other page shows
            // the bottom action bar.
            if (currentIndex == images.size()) {
                bottomLayout.setVisibility(View.GONE);
                downloadLayout.setVisibility(View.GONE);
                topView.setVisibility(View.GONE);
                bottomView.setVisibility(View.GONE);
            } else {
                bottomView.setVisibility(View.VISIBLE);
            }
        }
        // lastPosition still holds the previous page here. Leaving the last entry restores the
        // panel and top bar and hides download. For example, with 6 entries, moving from position
        // 5 to 4 restores them.
        if (lastPosition == images.size() - 1) {
            bottomLayout.setVisibility(View.VISIBLE);
            downloadLayout.setVisibility(View.GONE);
            topView.setVisibility(View.VISIBLE);
        }
        lastPosition = position;
    }
}
