/*
 * Shows a link-type news item from the serialized NewItem argument. afterViewInit calls requestTj
 * for most items, then either builds a NewsDetailEntity from the item's own fields or fetches one
 * from the CMS for app ids 3 and 10. Both paths end in showContent, which passes the entity and
 * item data to a child LinkFragment in link_frame, or shows the no-data state for a null entity.
 * The LoadingView shows progress and failure, and its retry button calls requestDetail again.
 */
package com.drabetro.cloud.fragments;

import android.os.Bundle;
import android.view.View;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.LocationUtils;
import com.cytero.librarys.utils.StringUtils;

/**
 * 新闻详情 Fragment
 */
public class LinkDetailFragment extends BaseFragment {

    private LoadingView loadingView;
    private NewItem newItem;
    /**
     * Created in showContent; onDestroy reloads its WebView.
     */
    private LinkFragment linkFragment;

    /**
     * Handle of the latest CMS request, cancelled in onDestroy; it stays null for app ids other
     * than 3 and 10.
     */
    private OpenCmsClient cmsClient;

    @Override
    protected int getLayoutId() {
        return R.layout.link_detail_fragment;
    }

    @Override
    protected void initView(View view) {
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setOnTouchListener(this);
        loadingView.setFailedClickListener(new LoadingView.OnFailedClickListener() {
            @Override
            public void onFailedClick() {
                // Retry does nothing while a load runs, or for items with content id "0" or app id
                // 8, which are built from the item rather than fetched.
                if (loadingView.isLoading()) {
                    return;
                }
                if (newItem.getContentid().equals("0") || newItem.getAppid() == 8) {
                    return;
                }
                requestDetail();
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The NewItem must be present; afterViewInit and the retry handler use it without a null
        // check.
        newItem = (NewItem) getArguments().getSerializable("newItem");
        if (newItem != null && StringUtils.isEmpty(newItem.getContentid())) {
        }
    }

    @Override
    protected void afterViewInit() {
        // requestTj is skipped for content id "0", ids starting with "#", and app id 10.
        if (!"0".equals(newItem.getContentid()) && !newItem.getContentid().startsWith("#") && newItem.getAppid() != 10) {
            CTMediaCloudRequest.getInstance().requestTj(newItem.getContentid(), newItem.getAppid(), AppConfig.TJs[3]);
        }
        // Content id "0", a content id starting with "#", or app id 8, 12 or 13 means no fetch:
        // the entity is filled from the NewItem.
        if ("0".equals(newItem.getContentid()) || newItem.getAppid() == 8 || newItem.getAppid() == 12 || newItem.getAppid() == 13 || newItem.getContentid().startsWith("#")) {
            NewsDetailEntity linkDetail = new NewsDetailEntity();
            linkDetail.setUrl(newItem.getUrl());
            linkDetail.setTitle(newItem.getTitle());
            linkDetail.setContentid(newItem.getContentid());
            linkDetail.setSharesiteId(newItem.getSiteid());
            if (newItem.getAppid() == 8) {
                // For app id 8 the share URL is the item URL with "?client=1" replaced by
                // "?client=0"; a null URL stays null.
                String shareUrl = (newItem.getUrl() == null ? null : newItem.getUrl().replace("?client=1", "?client=0"));
                linkDetail.setShare_url(shareUrl);
            } else {
                linkDetail.setShare_url(newItem.getUrl());
            }
            linkDetail.setShare_image(newItem.getThumb());
            linkDetail.setSummary(newItem.getSummary());
            linkDetail.setPoster_id(newItem.getPoster_id());
            showContent(linkDetail);

        } else {
            requestDetail();
        }
    }

    private void requestDetail() {
        // Loading is shown for every app id, but only ids 3 and 10 issue a request; its callbacks
        // end in showDetail or showError.
        loadingView.showLoading();
        switch (newItem.getAppid()) {
            case 3:
                // App id 3 asks for link content and passes the areas from LocationUtils.
                cmsClient = CTMediaCloudRequest.getInstance().requestLinkContentData(
                        newItem.getContentid(),
                        newItem.getSiteid(),
                        LocationUtils.getInstance().getAreas(),
                        NewsDetailEntity.class, new CmsSubscriber<NewsDetailEntity>(currentActivity) {
                            @Override
                            public void onFailure(String errorMessage) {
                                showError(errorMessage);
                            }

                            @Override
                            public void onSuccess(NewsDetailEntity newsDetailEntity) {
                                showDetail(newsDetailEntity);
                            }
                        });
                break;
            case 8:

                break;
            case 10:
                // App id 10 asks for special content and passes the member id from AccountUtils.
                cmsClient = CTMediaCloudRequest.getInstance().requestSpecialContentData(
                        newItem.getContentid(),
                        newItem.getSiteid(),
                        AccountUtils.getMemberId(currentActivity),
                        NewsDetailEntity.class, new CmsSubscriber<NewsDetailEntity>(currentActivity) {
                            @Override
                            public void onFailure(String errorMessage) {
                                showError(errorMessage);

                            }

                            @Override
                            public void onSuccess(NewsDetailEntity newsDetailEntity) {
                                showDetail(newsDetailEntity);
                            }
                        });
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Reloads the child's WebView, only when the child and its WebView exist.
        if (linkFragment != null && linkFragment.getWebView() != null) {
            linkFragment.reloadWebView();
        }
        cancelApiRequest(cmsClient);
    }

    private void showContent(NewsDetailEntity newsDetailEntity) {
        if (newsDetailEntity != null) {
            loadingView.hideLoading();
            linkFragment = new LinkFragment();
            Bundle bundle = new Bundle();
            // Only app id 3 sets isLinkContent for the child.
            if (newItem.getAppid() == 3
                    ) {
                bundle.putBoolean("isLinkContent", true);
            }
            bundle.putString("url", newsDetailEntity.getUrl());
            bundle.putSerializable("entity", newsDetailEntity);
            bundle.putString("siteid", newItem.getSiteid());
            bundle.putInt("appid", newItem.getAppid());
            bundle.putSerializable("newItem",newItem);
            bundle.putString("pageSource",newItem.getPageSource());

            linkFragment.setArguments(bundle);
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.link_frame, linkFragment)
                    .commitAllowingStateLoss();
            // A poster is requested only when the item has a non-zero poster id.
            if (newItem.getPoster_id() != 0) {
                ActivityUtils.getPoster(currentActivity, newItem.getPoster_id(), false);
            }
        } else {
            loadingView.showNoData();
        }
    }

    @Override
    public void onClick(View view) {

    }

    public void showError(String error) {
        // The error text is not shown; the view just switches to its failed state.
        loadingView.showLoadFailed();

    }

    public void showDetail(NewsDetailEntity newsDetailEntity) {
        // Copies the item's thumbnail onto the fetched entity before display.
        newsDetailEntity.setThumb(newItem.getThumb());
        showContent(newsDetailEntity);

    }
}
