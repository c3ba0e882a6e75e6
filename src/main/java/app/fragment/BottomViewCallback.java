/*
 * Passes the bottom view's hidden event on to the owning LivePlaybackFragment. The qualified super
 * call ties this inner listener to the given bottom view instance.
 */
package app.fragment;

import com.drabetro.cloud.views.OldNewsDetailBottomView;

class BottomViewCallback extends OldNewsDetailBottomView.NewsDetailBottomListener {
    final LivePlaybackFragment livePlaybackFragment;

    BottomViewCallback(LivePlaybackFragment livePlaybackFragment, OldNewsDetailBottomView oldNewsDetailBottomView) {
        oldNewsDetailBottomView.super();
        this.livePlaybackFragment = livePlaybackFragment;
    }

    @Override
    public void onHidden() {
        livePlaybackFragment.onBottomViewHidden();
    }
}
