/*
 * Shows audio items in a plain list that reuses NewsListFragment3's list and headers, restyling
 * the row of the playing item on each EBAudioUIEntity event. It also restarts AudioPlayerService
 * with its flags on every fragment or tab resume. The flow is AudioHelper positions, then
 * findItemViews on listView2, then styleItemViews calling TagStyler, and it acts only on visible
 * rows of this fragment's channel.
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
 * 音频ListView展示
 */
public class AudioListFragment extends NewsListFragment3 {

    @Override
    protected BaseSlideNewsView createSlideView() {
        return new CardSlideNewsView(currentActivity);
    }

    @Override
    protected void afterViewInit() {
        super.afterViewInit();
        // super.afterViewInit has already registered this for its default handlers. This call adds
        // onUpdateUI by name for EBAudioUIEntity, so that method's name and signature must not
        // change.
        EventBus.getDefault().register(this, "onUpdateUI", EBAudioUIEntity.class);
    }

    private <T extends View> T castView(View view) {
        // This is an unchecked cast, and null is returned unchanged.
        if (view != null) return (T) view;
        return null;
    }

    @Override
    protected NewsListAdapter createAdapter() {
        // Uses listView2, which NewsListFragment3.initView assigns before it calls createAdapter.
        return new CardNewsAdapter(currentActivity, new ArrayList<>(), columnCount, listView2);
    }

    private void startAudioService() {
        // Returns without starting the service when the fragment is detached.
        if (currentActivity == null) {
            return;
        }
        Intent intent = new Intent(currentActivity, AudioPlayerService.class);
        intent.putExtra("isContinue", true);
        intent.putExtra("hasNotification", true);
        // Unlike the card variant, it sends hasNotification and no live-audio or progress flags. A
        // repeat startService hands a new intent to the already running service.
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
        // Any failed check ends the call: an empty list, curpos out of range, a null item, an item
        // whose appid is not 5, or a menu id that differs from the channel's.
        if (adapter == null || adapter.getCount() <= 0 || curpos < 0 || curpos >= adapter.getCount()
                || adapter.getItem(curpos) == null || adapter.getItem(curpos).getAppid() != 5
                || AudioHelper.getInstance().getCurMenuId() != channel.getMenuid()) {
            return;
        }

        // Slot order 0 label, 1 title, 2 icon is what styleItemViews expects.
        int[] resIds = {R.id.news_item_bottom_ll_tag, R.id.news_item_tag, R.id.news_item_icon};
        final View[] preSetList = findItemViews(prePos, resIds);
        final View[] curSetList = findItemViews(curpos, resIds);
        //底部状态显示为播放中的音频，即为当前播放音频
        if (cmdType.cmdType == AudioPlayerType.SERVICE_PREPARING || cmdType.cmdType ==
                AudioPlayerType.SERVICE_RESUME_PLAYING || cmdType.cmdType ==
                AudioPlayerType.SERVICE_PREPARED || cmdType.cmdType ==
                AudioPlayerType.SERVICE_PLAY_ENTRY) {
            // In the four preparing or playing states the old row is cleared first and then the
            // current row is marked. If both positions are the same row, the second call decides
            // and the row shows as playing.
            styleItemViews(preSetList, false);
            styleItemViews(curSetList, true);
        } else {
            // For any other state only the current row returns to the normal style.
            styleItemViews(curSetList, false);
        }
    }

    private View[] findItemViews(int index, int[] rid) {
        ListView lv = listView2;
        if (lv != null && rid != null) {
            int length = rid.length;
            View[] viewSet = new View[length];
            int visible = lv.getHeaderViewsCount();
            // Header count is added and the first visible position subtracted. For example,
            // position 4 with two headers and first visible position 3 gives child 3. Off-screen
            // positions give null.
            View curPlayView = lv.getChildAt(index + visible - lv.getFirstVisiblePosition());
            if (curPlayView != null) {
                for (int i = 0; i < length; i++) {
                    View getView = curPlayView.findViewById(rid[i]);
                    if (getView != null)
                        viewSet[i] = getView;
                }
                // The array can hold null slots when a row lacks one of the ids.
                return viewSet;
            }
        }
        return null;
    }

    private void styleItemViews(View[] viewList, boolean playing) {
        // the item row is not on screen
        if (viewList == null) return;
        // Each cast throws if the found view is not the expected type.
        LinearLayout label = (LinearLayout) castView(viewList[0]);
        TextView title = (TextView) castView(viewList[1]);
        TextView icon = (TextView) castView(viewList[2]);
        // Partially found rows are skipped rather than half-styled.
        if (label == null || title == null || icon == null) return;
        // A playing row selects TYPE_AUDIO_PLAYING, any other state 5.
        TagStyler.applyTagStyle(getContext(), label, title, icon, (playing ? TagStyler.TYPE_AUDIO_PLAYING : 5), -1);
    }
}
