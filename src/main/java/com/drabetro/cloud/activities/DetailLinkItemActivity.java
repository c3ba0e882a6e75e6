/*
 * Shows a single NewItem as a web page inside a LinkFragment. initData reads the item and copies
 * its appid into appId, which later selects both the request and the title. afterViewInit then
 * either fetches a NewsDetailEntity from the server (appid 3 or 10) or builds one from the item's
 * own fields. Both paths end in showDetail, which hands the entity to a new fragment. The fragment
 * calls onChangeViewByLink as the page navigates, and the back and close controls follow the web
 * view's history.
 */
package com.drabetro.cloud.activities;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.drabetro.cloud.fragments.LinkFragment;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.LocationUtils;
import com.cytero.librarys.utils.StringUtils;

/**
 * Shows one NewItem in a LinkFragment, with the detail either fetched from the server or
 * built from the item's own fields. It also implements the link listener so the close button can
 * follow the web view's back history.
 */
public class DetailLinkItemActivity extends BaseFragmentActivity implements LinkFragment.LinkChangeListener {
    private TextView titleMiddleView;
    private TextView closeTextView;
    private NewItem newItem = null;
    private String title;
    private TextView titleRightView;
    private LoadingView loadingView;
    private boolean isLoading;
    private int appId;
    private LinkFragment contentFragment;
    private OpenCmsClient request;
    private String memberId;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_link;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // memberId is only used by the special-content request for appid 10.
        memberId = AccountUtils.getMemberId(this);
        newItem = (NewItem) getIntent().getSerializableExtra("newItem");
        // An item without a content id cannot be loaded or tracked, so the activity is finished
        // with RESULT_FIRST_USER.
        if (newItem == null || StringUtils.isEmpty(newItem.getContentid())) {
            finishActi(this, RESULT_FIRST_USER);
        }
        // This is the only place appId is assigned. Both loadContent and setTitleText switch on
        // this field, not on newItem.getAppid().
        if (newItem != null) {
            appId = newItem.getAppid();
        }
        // A null or empty title becomes "", so setTitleText never gets null from this field.
        if (newItem != null && !StringUtils.isEmpty(newItem.getTitle())) {
            title = newItem.getTitle();
        } else {
            title = "";
        }
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
    }

    @Override
    protected void initView() {
        TitleView titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitleText("");
        titleView.showBack();
        findView(R.id.title_left).setOnClickListener(this);
        titleMiddleView = (TextView) findView(R.id.title_middle);
        closeTextView = (TextView) findView(R.id.close_text);
        // The close button stays hidden until onChangeViewByLink finds history the web view can go
        // back through.
        closeTextView.setVisibility(View.GONE);
        closeTextView.setOnClickListener(this);
        titleView.setShareIcon();
        titleRightView = (TextView) findView(R.id.title_right);
        titleRightView.setVisibility(View.VISIBLE);
        // The right title button calls the fragment's updateBottomView once a fragment exists.
        titleRightView.setOnClickListener(this);

        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setOnTouchListener(this);
        loadingView.setFailedClickListener(new LoadingView.RetryListener() {
            @Override
            public void onRetry() {
                // A retry is skipped while a request is running, and also for content id "0" and
                // appid 8, which afterViewInit never loads remotely.
                if (!isLoading && !newItem.getContentid().equals("0") && newItem.getAppid() != 8) {
                    loadContent();
                }
            }
        });
    }

    @Override
    protected void afterViewInit() {
        if (newItem == null || StringUtils.isEmpty(newItem.getContentid())) {
            return;
        }
        // A stats call is sent for every item except content id "0", ids starting with "#", and
        // appid 10.
        if (!"0".equals(newItem.getContentid()) && !newItem.getContentid().startsWith("#") && newItem.getAppid() != 10) {
            CTMediaCloudRequest.getInstance().requestTj(newItem.getContentid(), newItem.getAppid(), AppConfig.TJs[3]);
        }
        // Only items with a real content id ("0" and "#"-prefixed ids are excluded) and an appid
        // other than 8, 12 or 13 are fetched. For example, appid 3 with id "123" goes to
        // loadContent, while id "#top" goes to the local branch.
        if (!"0".equals(newItem.getContentid()) &&  newItem.getAppid() != 8 && newItem.getAppid() != 12 && newItem.getAppid() != 13 && !newItem.getContentid().startsWith("#")) {
            loadContent();
        } else {
            setTitleText(title);
            // The local branch builds the entity from the item's own fields, so showDetail
            // receives the same shape of data as after a fetch.
            NewsDetailEntity detailEntity = new NewsDetailEntity();
            detailEntity.setUrl(newItem.getUrl());
            detailEntity.setTitle(newItem.getTitle());
            detailEntity.setContentid(newItem.getContentid());
            detailEntity.setSharesiteId(newItem.getSiteid());
            if (newItem.getAppid() == 8) {
                String weChatUrl = null;
                if (newItem.getUrl() != null) {
                    // For appid 8 the share link is the item url with "?client=1" changed to
                    // "?client=0". For example, "a?client=1" is shared as "a?client=0". A null url
                    // gives a null share url.
                    weChatUrl = newItem.getUrl().replace("?client=1", "?client=0");
                }
                detailEntity.setShare_url(weChatUrl);
            } else {
                detailEntity.setShare_url(newItem.getUrl());
            }
            detailEntity.setShare_image(newItem.getThumb());
            detailEntity.setSummary(newItem.getSummary());
            detailEntity.setPoster_id(newItem.getPoster_id());
            showDetail(detailEntity);
        }
    }


    /**
     * Only appId 3 (link content) and 10 (special content, sent with memberId) issue a request,
     * and both report back through onLoadSuccess or onLoadFailed. Any other value finishes the
     * activity. For example, appid 5 with id "77" passes afterViewInit's checks but ends here in
     * the default branch.
     */
    private void loadContent() {
        isLoading = true;
        loadingView.showLoading();
        switch (appId) {
            case 3:
                request = CTMediaCloudRequest.getInstance().requestLinkContentData(newItem.getContentid(),
                        newItem.getSiteid(), LocationUtils.getInstance().getAreas(), NewsDetailEntity.class,
                        new CmsSubscriber<NewsDetailEntity>(this) {
                            @Override
                            public void onSuccess(NewsDetailEntity data) {
                                onLoadSuccess(data);
                            }

                            @Override
                            public void onFailure(String error) {
                                onLoadFailed(error);
                            }
                        });
                break;
            // Callers never reach loadContent with appid 8, so this case sends nothing.
            case 8:
                break;
            case 10:
                request = CTMediaCloudRequest.getInstance().requestSpecialContentData(newItem.getContentid(),
                        newItem.getSiteid(), memberId, NewsDetailEntity.class,
                        new CmsSubscriber<NewsDetailEntity>(this) {
                            @Override
                            public void onSuccess(NewsDetailEntity data) {
                                onLoadSuccess(data);
                            }

                            @Override
                            public void onFailure(String error) {
                                onLoadFailed(error);
                            }
                        });
                break;
            default:
                finishActi(this, RESULT_FIRST_USER);
                break;
        }
    }

    public void onLoadSuccess(NewsDetailEntity detailEntity) {
        isLoading = true;
        // The fetched entity carries no thumbnail of its own here, so the item's thumb is copied
        // onto it before display.
        detailEntity.setThumb(newItem.getThumb());
        showDetail(detailEntity);
    }

    public void onLoadFailed(String msg) {
        // Clearing the flag lets the retry listener start a new request.
        isLoading = false;
        loadingView.showLoadFailed();
    }

    /**
     * A null entity shows the no-data view instead of a fragment.
     */
    private void showDetail(NewsDetailEntity detailEntity) {
        if (detailEntity != null) {
            loadingView.hideLoading();
            setTitleText(detailEntity.getTitle());
            contentFragment = new LinkFragment();
            contentFragment.setChangeViewByLink(this);
            Bundle bundle = new Bundle();
            // isLinkContent is only set for appid 3.
            if (newItem.getAppid() == 3) {
                bundle.putBoolean("isLinkContent", true);
            }
            bundle.putString("url", detailEntity.getUrl());
            bundle.putSerializable("entity", detailEntity);
            bundle.putString("siteid", newItem.getSiteid());
            bundle.putInt("appid", newItem.getAppid());
            bundle.putSerializable("newItem", newItem);
            bundle.putString("pageSource", newItem.getPageSource());
            contentFragment.setArguments(bundle);
            // commitAllowingStateLoss lets a network callback that arrives after the activity
            // saved its state replace the fragment without an IllegalStateException.
            getSupportFragmentManager().beginTransaction().replace(R.id.link_frame, contentFragment).commitAllowingStateLoss();
            // A poster id of 0 means there is no poster to fetch.
            if (newItem.getPoster_id() != 0) {
                ActivityUtils.getPoster(this, newItem.getPoster_id(), false);
            }
        } else {
            loadingView.showNoData();
        }
    }

    @Override
    public void onChangeViewByLink() {
        if (contentFragment != null && contentFragment.getWebView() != null && contentFragment.getWebView().canGoBack()) {
            closeTextView.setVisibility(View.VISIBLE);
            titleMiddleView.setEms(8);
        } else {
            closeTextView.setVisibility(View.GONE);
            titleMiddleView.setEms(12);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                // Back first walks the web view's history, and only finishes the activity when
                // there is nothing left to go back to.
                if (contentFragment != null && contentFragment.getWebView() != null && contentFragment.getWebView().canGoBack()) {
                    contentFragment.getWebView().goBack();
                } else {
                    finishActi(this, RESULT_FIRST_USER);
                }
                break;
            case R.id.close_text:
                // Close always finishes the activity, whatever history the web view has.
                finishActi(this, RESULT_FIRST_USER);
                break;
            case R.id.title_right:
                if (contentFragment != null) {
                    contentFragment.updateBottomView();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The fragment's web view is reloaded through reloadWebView, and any pending detail
        // request is cancelled with it.
        if (contentFragment != null && contentFragment.getWebView() != null) {
            contentFragment.reloadWebView();
        }
        cancelApiRequest(request);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key is consumed while the web view has history, and otherwise gets the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && contentFragment != null && contentFragment.getWebView() != null && contentFragment.getWebView().canGoBack()) {
            contentFragment.getWebView().goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * appId 10 and 12 show fixed string resources and ignore the passed title. Every other value
     * shows the title as given.
     */
    public void setTitleText(String title) {
        switch (appId) {
            case 10:
                titleMiddleView.setText(R.string.special);
                break;
            case 12:
                titleMiddleView.setText(R.string.act_detail);
                break;
            default:
                titleMiddleView.setText(title);
                break;
        }
    }

}
