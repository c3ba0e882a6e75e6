// Stand-in for the video player module's IjkVideoPlayerManager: plays one video at a time inside a
// list item, in the item's video container, and stops it when the item scrolls away or the screen
// pauses or closes.
package com.zt.player;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class IjkVideoPlayerManager {
    private static IjkVideoPlayerManager instance;

    private StandardIjkVideoView player;
    private View itemView;
    private ListView listView;
    private RecyclerView recyclerView;
    private int listPosition;

    public static synchronized IjkVideoPlayerManager getInstance() {
        if (instance == null) {
            instance = new IjkVideoPlayerManager();
        }
        return instance;
    }

    /**
     * Plays url in the container of the list item at adapter position (headers not counted).
     */
    public void listVideoPlayer(ListView listView, int containerId, int position, String url, String title,
                                String thumb, ImageLoader imageLoader, boolean isLive) {
        int listPosition = position + listView.getHeaderViewsCount();
        View item = listView.getChildAt(listPosition - listView.getFirstVisiblePosition());
        if (play(item, containerId, url, title, thumb, imageLoader)) {
            this.listView = listView;
            this.listPosition = listPosition;
        }
    }

    /**
     * Plays url in the container of the item at the recycler view's adapter position.
     */
    public void recyclerViewVideoPlayer(RecyclerView recyclerView, int containerId, int position, String url,
                                        String title, String thumb, ImageLoader imageLoader, boolean isLive) {
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        if (holder != null && play(holder.itemView, containerId, url, title, thumb, imageLoader)) {
            this.recyclerView = recyclerView;
            this.listPosition = position;
        }
    }

    private boolean play(View item, int containerId, String url, String title, String thumb, ImageLoader imageLoader) {
        ViewGroup container = item == null ? null : (ViewGroup) item.findViewById(containerId);
        if (container == null || url == null) {
            return false;
        }
        destory();
        player = new StandardIjkVideoView(container.getContext());
        ((android.widget.TextView) player.findView(androidx.core.R.id.title)).setText(title);
        if (thumb != null && imageLoader != null && imageLoader.isInited()) {
            imageLoader.displayImage(thumb, player.thumbView);
        }
        container.addView(player, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        itemView = item;
        player.setVideoPath(url);
        player.handleStartBtnClick();
        return true;
    }

    /**
     * Stops the list video when its item is no longer the one at the position it started in.
     */
    void onListScrolled() {
        if (player == null || player.isFullScreen() || player.isTinyWindow()) {
            return;
        }
        int now = listView != null ? listView.getPositionForView(itemView)
                : recyclerView != null ? recyclerView.getChildAdapterPosition(itemView) : listPosition;
        if (now != listPosition) {
            destory();
        }
    }

    public void onPause() {
        if (player != null) {
            player.pause();
        }
    }

    /**
     * Leaves full screen; false when the list video was not full screen.
     */
    public boolean onBackKeyPressed() {
        return player != null && player.isFullScreen() && player.onBackPressed();
    }

    /** Stops the list video and takes it out of its item. */
    public void destory() {
        if (player == null) {
            return;
        }
        player.onDestroy(true);
        if (player.getParent() instanceof ViewGroup) {
            ((ViewGroup) player.getParent()).removeView(player);
        }
        player = null;
        itemView = null;
        listView = null;
        recyclerView = null;
    }
}
