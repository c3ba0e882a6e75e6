/*
 * Marks which audio card row is playing by restyling its tag views when an EBAudioUIEntity event
 * arrives, and starts AudioPlayerService each time the fragment or its tab resumes. afterViewInit
 * subscribes onUpdateUI to the event bus. onUpdateUI reads the current and previous positions from
 * the AudioHelper singleton. findItemViews turns each position into the on-screen row's label,
 * title and icon views, and styleItemViews passes them to TagStyler. Rows that are scrolled off
 * screen are skipped, so only visible rows change here.
 */
package app.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.adapter.CardNewsAdapter;
import app.adapter.NewsListAdapter;
import app.crypto.TagStyler;

import com.drabetro.cloud.base.AudioHelper;
import com.drabetro.cloud.entities.EBAudioUIEntity;
import com.drabetro.cloud.listener.AudioPlayerType;
import com.drabetro.cloud.service.AudioPlayerService;
import com.drabetro.cloud.views.BaseSlideNewsView;
import com.drabetro.cloud.views.CardSlideNewsView;
import com.drabetro.meizhou.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 音频组件的容器新闻条目，样式为卡片
 */
public class AudioCardFragment extends CardNewsFragmentBase {
    @Override
    protected BaseSlideNewsView createSlideView() {
        return new CardSlideNewsView(currentActivity);
    }

    @Override
    protected void afterViewInit() {
        super.afterViewInit();
        // Subscribes by method name, so onUpdateUI must stay public with this name and this
        // parameter type.
        EventBus.getDefault().register(this, "onUpdateUI", EBAudioUIEntity.class);
    }

    private <T extends View> T castView(View view) {
        // This is an unchecked cast, and null passes through as null.
        if (view != null) return (T) view;
        return null;
    }

    @Override
    protected NewsListAdapter createAdapter() {
        // The card adapter starts empty and is bound to the inner ListView of the pull-to-refresh
        // list, the same view findItemViews searches.
        return new CardNewsAdapter(currentActivity, new ArrayList<>(), columnCount, listView.getRefreshableView());
    }

    private void startAudioService() {
        // Nothing is started while the fragment has no activity.
        if (currentActivity == null) {
            return;
        }
        Intent intent = new Intent(currentActivity, AudioPlayerService.class);
        intent.putExtra("isLiveAudio", false);
        intent.putExtra("isContinue", true);
        intent.putExtra("isUpdateProgress", false);
        // Calling startService again on a running service delivers another intent to that service
        // instead of creating a second one, so each resume only resends these flags.
        currentActivity.startService(intent);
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

    //更改icon图标和item的背景图片等
    public void onUpdateUI(final EBAudioUIEntity cmdType) {
        final int curpos =
                AudioHelper.getInstance().getCurPos();
        final int prePos =
                AudioHelper.getInstance().getPrePos();
        // Leaves every row untouched unless all of these hold: the list has items, curpos is a
        // valid index, the item at curpos has appid 5, and the audio's menu id matches this
        // fragment's channel.
        if (adapter == null || adapter.getCount() <= 0 || curpos < 0 || curpos >= adapter.getCount()
                || adapter.getItem(curpos) == null || adapter.getItem(curpos).getAppid() != 5
                || AudioHelper.getInstance().getCurMenuId() != channel.getMenuid()) {
            return;
        }

        // The order of ids fixes the array slots that styleItemViews reads: 0 is the label
        // container, 1 the title and 2 the icon.
        int[] resIds = {R.id.news_item_bottom_ll_tag, R.id.news_item_tag, R.id.news_item_icon};
        final View[] preSetList = findItemViews(prePos, resIds);
        final View[] curSetList = findItemViews(curpos, resIds);
        //底部状态显示为播放中的音频，即为当前播放音频
        if (cmdType.cmdType == AudioPlayerType.SERVICE_PREPARING || cmdType.cmdType ==
                AudioPlayerType.SERVICE_RESUME_PLAYING || cmdType.cmdType ==
                AudioPlayerType.SERVICE_PREPARED || cmdType.cmdType ==
                AudioPlayerType.SERVICE_PLAY_ENTRY) {
            // The previous row is reset before the current one is marked, so when prePos equals
            // curpos the row still ends up styled as playing.
            styleItemViews(preSetList, false);
            styleItemViews(curSetList, true);
        } else {
            // Any other command resets only the current row and leaves the previous row as it is.
            styleItemViews(curSetList, false);
        }
    }

    private View[] findItemViews(int index, int[] rid) {
        ListView lv = listView.getRefreshableView();
        if (lv != null && rid != null) {
            int length = rid.length;
            View[] viewSet = new View[length];
            int visible = lv.getHeaderViewsCount();
            // Converts an adapter index into a child index. For example, index 3 with one header
            // and first visible position 2 gives child 2. getChildAt returns null outside the
            // visible children, including when prePos is negative.
            View curPlayView = lv.getChildAt(index + visible - lv.getFirstVisiblePosition());
            if (curPlayView != null) {
                for (int i = 0; i < length; i++) {
                    View getView = curPlayView.findViewById(rid[i]);
                    if (getView != null)
                        viewSet[i] = getView;
                }
                // A slot whose id is not found in the row stays null.
                return viewSet;
            }
        }
        return null;
    }

    private void styleItemViews(View[] viewList, boolean playing) {
        // the item row is not on screen
        if (viewList == null) return;
        // The three ids must resolve to a LinearLayout and two TextViews, or these casts throw
        // ClassCastException.
        LinearLayout label = (LinearLayout) castView(viewList[0]);
        TextView title = (TextView) castView(viewList[1]);
        TextView icon = (TextView) castView(viewList[2]);
        // A row that lacks any of the three views is left unstyled.
        if (label == null || title == null || icon == null) return;
        // The playing state selects TYPE_AUDIO_PLAYING and any other state selects 5.
        TagStyler.applyTagStyle(getContext(), label, title, icon, (playing ? TagStyler.TYPE_AUDIO_PLAYING : 5), -1);
    }
}
