/*
 * Audio variant of PersonalListFragment2 that uses a card adapter and a card slide header. On
 * fragment resume and tab resume it starts AudioPlayerService with the "isContinue" and
 * "hasNotification" extras. After the views are set up it subscribes to EBAudioUIEntity events on
 * EventBus. When the playing item belongs to this channel, each event restyles the tag views of
 * the previously and currently playing rows through TagStyler.
 */
package app.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.adapter.NewsCardListAdapter;
import app.adapter.PersonalListAdapter;
import app.crypto.TagStyler;

import com.drabetro.cloud.base.AudioHelper;
import com.drabetro.cloud.entities.EBAudioUIEntity;
import com.drabetro.cloud.listener.AudioPlayerType;
import com.drabetro.cloud.service.AudioPlayerService;
import com.drabetro.cloud.views.BaseSlideNewsView;
import com.drabetro.cloud.views.CardSlideNewsView;
import com.drabetro.meizhou.R;

import de.greenrobot.event.EventBus;

public class PersonalAudioFragment extends PersonalListFragment2 {
    private void startAudioService() {
        // When the fragment is detached there is no context, so nothing is started.
        if (currentActivity == null) {
            return;
        }
        Intent intent = new Intent(currentActivity, AudioPlayerService.class);
        intent.putExtra("isContinue", true);
        intent.putExtra("hasNotification", true);
        currentActivity.startService(intent);
    }

    private View[] findItemViews(int position, int[] viewIds) {
        if (listView3 == null || viewIds == null) {
            return null;
        }
        View[] result = new View[viewIds.length];
        // Converts an item position to a child index: add the header count, then subtract the
        // first visible position. For example, position 3 with one header and first visible 2
        // gives child 2.
        View itemView = listView3.getChildAt(position + listView3.getHeaderViewsCount() - listView3.getFirstVisiblePosition());
        // getChildAt returns null for rows that are off screen, so those rows are skipped.
        if (itemView == null) {
            return null;
        }
        for (int i = 0; i < viewIds.length; i++) {
            View view = itemView.findViewById(viewIds[i]);
            if (view != null) {
                // An id that isn't found leaves a null slot, which updateTagViews then rejects.
                result[i] = view;
            }
        }
        return result;
    }

    private void updateTagViews(View[] views, boolean isPlaying) {
        // the item may be scrolled off screen
        if (views == null) {
            return;
        }
                LinearLayout tagLayout = findViewSafely(views[0]);
                TextView tagText = findViewSafely(views[1]);
                TextView tagIcon = findViewSafely(views[2]);
        // If any of the three views is missing, the row is left unstyled.
        if (tagLayout == null || tagText == null || tagIcon == null) {
            return;
        }
        // The playing row gets TYPE_AUDIO_PLAYING, and other rows get style 5.
        int tagStyle = isPlaying ? TagStyler.TYPE_AUDIO_PLAYING : 5;
        TagStyler.applyTagStyle(getContext(), tagLayout, tagText, tagIcon, tagStyle, -1);
    }

    private <T extends View> T findViewSafely(View view) {
        if (view == null) {
            return null;
        }
    // The target type comes from the assignment, so the cast is not checked here.
    return (T) view;
    }


    @Override
    protected BaseSlideNewsView createSlideView() {
        return new CardSlideNewsView(currentActivity);
    }

    @Override
    protected void afterViewInit() {
        super.afterViewInit();
        // Registers by the method name "onUpdateUI", so renaming that method would silently stop
        // the updates.
        EventBus.getDefault().register(this, "onUpdateUI", EBAudioUIEntity.class);
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        startAudioService();
    }

    @Override
    public void onTabResumeFragment() {
        super.onTabResumeFragment();
        startAudioService();
    }

    public void onUpdateUI(EBAudioUIEntity audioUIEntity) {
        int currentPlayIndex = AudioHelper.getInstance().getCurPos();
        int previouslyPlayed = AudioHelper.getInstance().getPrePos();
        // Returns early when there is no adapter, the list is empty, or the current index is out
        // of range. The previous index is not range-checked; an off-screen or invalid row just
        // yields null views.
        if (adapter == null || getCount() <= 0 || currentPlayIndex < 0 || currentPlayIndex >= getCount() ||
                getItem(currentPlayIndex) == null) {
            return;
        }
        // Only items with appid 5 in the menu whose id matches this channel are restyled.
        if (getItem(currentPlayIndex).getAppid() != 5 || AudioHelper.getInstance().getCurMenuId() != channel.getMenuid()) {
            return;
        }
        int[] viewIds = new int[]{R.id.news_item_bottom_ll_tag, R.id.news_item_tag, R.id.news_item_icon};
        View[] previousViews = findItemViews(previouslyPlayed, viewIds);
        View[] currentViews = findItemViews(currentPlayIndex, viewIds);
        AudioPlayerType audioPlayerType = audioUIEntity.cmdType;
        // Preparing, resume, prepared and play-entry commands all clear the previous row and mark
        // the current one. Any other command only clears the current row.
        if (audioPlayerType == AudioPlayerType.SERVICE_PREPARING || audioPlayerType == AudioPlayerType.SERVICE_RESUME_PLAYING
                || audioPlayerType == AudioPlayerType.SERVICE_PREPARED) {
            updateTagViews(previousViews, false);
            updateTagViews(currentViews, true);
        } else if (audioPlayerType == AudioPlayerType.SERVICE_PLAY_ENTRY) {
            updateTagViews(previousViews, false);
            updateTagViews(currentViews, true);
        } else {
            updateTagViews(currentViews, false);
        }
    }

    @Override
    protected PersonalListAdapter createAdapter() {
        return new NewsCardListAdapter(currentActivity, listView3, adapterParam, this);
    }
}
