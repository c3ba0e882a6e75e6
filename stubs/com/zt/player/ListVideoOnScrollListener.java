// Stand-in for the video player module's ListVideoOnScrollListener: pauses image loading while the
// list scrolls (as the image loader's own PauseOnScrollListener does) and stops the list video
// once its item scrolls away.
package com.zt.player;

import android.widget.AbsListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

public class ListVideoOnScrollListener extends PauseOnScrollListener {

    public ListVideoOnScrollListener(ImageLoader imageLoader, boolean pauseOnScroll, boolean pauseOnFling,
                                     AbsListView listView) {
        super(imageLoader, pauseOnScroll, pauseOnFling);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        IjkVideoPlayerManager.getInstance().onListScrolled();
    }
}
