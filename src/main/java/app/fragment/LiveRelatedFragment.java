/*
 * Loads a live broadcast's related content and hosts one child fragment chosen by the response
 * type: "3" opens a link page, "1" a live news fragment and "2" a template news list. Lazy loading
 * is off, so the request starts in afterViewInit, and the loading view's retry repeats it. The
 * child is stored under a fixed tag and in currentFragment. Video start and stop and fragment
 * pause and resume are passed on to that child, and the request still in flight is cancelled on
 * destroy.
 */
package app.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.LiveCommonEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.fragments.BaseLiveNewsItemFragment;
import com.drabetro.cloud.fragments.BaseNewsSpecialFragment;
import com.drabetro.cloud.fragments.LinkFragment;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.meizhou.R;

/**
 * 直播关联内容 Fragment
 */
public class LiveRelatedFragment extends BaseFragment {
    /**
     * Null until content is shown, and also when the response type is none of the three handled
     * values.
     */
    private BaseFragment currentFragment;
    private int liveId;
    private String shareSiteId;
    /**
     * Request handle kept so that onDestroy can cancel it.
     */
    private OpenCmsClient liveRequest;
    private LoadingView loadingView;
    private LiveCommonEntity liveEntity;


    @Override
    protected int getLayoutId() {
        return R.layout.live_related_content;
    }

    @Override
    protected void afterViewInit() {
        loadLiveContent();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getArguments() != null) {
            // Missing arguments leave liveId at 0 and shareSiteId null.
            liveId = getArguments().getInt("liveId");
            shareSiteId = getArguments().getString("shareSiteId");
        }
    }

    @Override
    protected void initView(View view) {
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.RetryListener() {
            @Override
            public void onRetry() {
                loadLiveContent();
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean isEnableLazyLoad() {
        return false;
    }

    private void loadLiveContent() {
        // Prevents a second request while one is in flight, for example from a repeated retry tap.
        if (loadingView.isLoading()) return;
        loadingView.showLoading();
        liveRequest = CTMediaCloudRequest.getInstance().requestLiveRelatedContent(liveId, shareSiteId,
                0 , LiveCommonEntity.class, new CmsSubscriber<LiveCommonEntity>(currentActivity) {
            @Override
            public void onSuccess(LiveCommonEntity entity) {
                if (entity == null){
                    loadingView.showNoData();
                } else {
                    loadingView.hideLoading();
                    liveEntity = entity;
                    showContentFragment();
                }
            }

            @Override
            public void onFailure(String error) {
                loadingView.showLoadFailed();
            }
        });
    }

    /**
     * An existing child found by tag is reused as it is, without new arguments. The type checks
     * use separate ifs, and an unmatched type leaves nothing to add.
     */
    private void showContentFragment() {
        String tag = LiveRelatedFragment.class.getName();
        FragmentManager fragmentManager = getChildFragmentManager();
        BaseFragment contentFragment = (BaseFragment) fragmentManager.findFragmentByTag(tag);
        Bundle arguments = new Bundle();
        String type = liveEntity.getType();
        if (contentFragment == null){
            if ("3".equals(type)) {
                contentFragment = new LinkFragment();
                arguments.putString("url", liveEntity.getUrl());
            }
            if ("1".equals(type)) {
                contentFragment = createLiveFragment();
                NewItem newItem = new NewItem();
                // The content id is passed as a string because NewItem holds it that way.
                newItem.setContentid("" + liveEntity.getId());
                newItem.setSiteid(shareSiteId);
                arguments.putSerializable("entity", newItem);
                arguments.putBoolean("isFromLive", true);
            }
            if ("2".equals(type)) {
                contentFragment = createTemplateFragment();
                // The list type passes the response list plus the live and site ids to the
                // template fragment.
                arguments.putSerializable("entity", liveEntity.getList());
                arguments.putInt("liveId",liveId);
                arguments.putString("shareSiteId",shareSiteId);
            }
            if (contentFragment != null){
                contentFragment.setArguments(arguments);
            }
        }
        // The isAdded check stops a reused child from being added a second time.
        if (contentFragment != null && !contentFragment.isAdded()){
            fragmentManager.beginTransaction().add(R.id.live_related_content, contentFragment, tag).show(contentFragment).commit();
        }
        currentFragment = contentFragment;
    }

    /**
     * Template ids of 5 and above use NewsItemFragment; lower ids use NewsListFragment.
     */
    private BaseLiveNewsItemFragment createTemplateFragment() {
        int templateId = TemplateManager.getTemplates(currentActivity);

        return templateId >= 5 ? new NewsItemFragment() : new NewsListFragment();
    }


    /**
     * Template ids of 5 and above use FiveSlideNewsFragment; lower ids use SpecialFragment.
     */
    private BaseFragment createLiveFragment() {
        int templateId = TemplateManager.getTemplates(currentActivity);
        if (templateId >= 5) {
            return new FiveSlideNewsFragment();
        } else {
            return new SpecialFragment();
        }
    }


    public void startPlayback() {
        // Only a BaseNewsSpecialFragment child reacts; for any other child this is a no-op.
        if (currentFragment instanceof BaseNewsSpecialFragment){
            ((BaseNewsSpecialFragment) currentFragment).startVideo();
        }
    }

    /**
     * Pauses video only when the child is a BaseNewsSpecialFragment.
     */
    public void stopPlayback() {
        if (currentFragment instanceof BaseNewsSpecialFragment){
            ((BaseNewsSpecialFragment) currentFragment).pauseVideo();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelApiRequest(liveRequest);
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        if (currentFragment != null) {
            currentFragment.onFragmentPause();
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        if (currentFragment != null) {
            currentFragment.onFragmentResume();
        }
    }
}
