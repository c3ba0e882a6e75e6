/*
 * Loads one channel's programs for one date range and merges each response into a static cache
 * keyed by channel and range. It binds the merged list to an adapter and, for today on page 1,
 * repeats the request every minute through the handler. Status changes reported by the adapter
 * become AlarmManager alarms, alarm cancellations or EventBus posts of the item to play. The
 * constructor requests reserved states, which return through the handler, and registers for IntBox
 * and channel events. setListView and setLoadingView must be called before loadPrograms, which
 * uses both views.
 */
package app.comment;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import app.adapter.TvProgramAdapter;
import app.crypto.AppLogger;

import com.drabetro.cloud.entities.TvBroadcastDateEntity;
import com.drabetro.cloud.entities.TvBroadcastItemEntity;
import com.drabetro.cloud.entities.TvLivesDetailEntity;
import com.drabetro.cloud.entities.TvLivesDetailEntity.TvLivesProgramStatus;
import com.drabetro.cloud.receiver.TvBroadcastProgramReceiver;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.common.IntBox;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsBackgroundSubscriber;
import com.cytero.librarys.utils.CalendarUtils;
import com.cytero.librarys.utils.FastJsonTools;
import com.cytero.librarys.utils.TimerUtils;
import com.cytero.librarys.utils.XmlUtils;
import com.cytero.librarys.views.refresh.PullToRefreshListView;
import com.zt.player.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the adapter's listener, so every row status change arrives in onProgramStatusChanged.
 */
public class TvBroadcastListPresenter implements TvProgramAdapter.ProgramStatusListener
{
    private Context context;

    /**
     * Holds the latest request so cancelPending can cancel it.
     */
    private OpenCmsClient client;

    private TvProgramAdapter adapter;

    private PullToRefreshListView listView;

    private LoadingView loadingView;

    private TvBroadcastDateEntity dateEntity;

    private TvBroadcastItemEntity itemEntity;

    /**
     * This is a prefix that the constructor extends to e.g. TvBroadcast_7_100_200 (channel, range
     * start, range end). That key is used both for programCache and for the saved refresh time.
     */
    private String cacheKey = "TvBroadcast";

    /**
     * Selects the adapter theme; auto refresh and the white empty/fail background apply only when
     * page is 1.
     */
    private int page = 1;

    // receives the reserved-state map (what == 101) and hands it to the adapter
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            if (msg.what == TvBroadcastDataLoader.MSG_RESERVED_STATES)
            {
                stateMap = (HashMap<Long, Boolean>) msg.obj;
                if (adapter != null)
                {
                    adapter.setReservedMap(stateMap);
                }
            }
        }
    };

    private HashMap<Long, Boolean> stateMap;

    /**
     * Posted on the same handler, so cancelPending's removeCallbacksAndMessages also drops it.
     */
    private Runnable refreshTask = new Runnable()
    {
        @Override
        public void run()
        {
            loadPrograms();
        }
    };

    /**
     * Static and public, so the lists outlive this presenter and are shared by every instance;
     * clearCache empties it for all of them.
     */
    public static Map<String, List<TvLivesDetailEntity.ContentItem>> programCache = new HashMap<>();

    public TvBroadcastListPresenter(Context context, TvBroadcastDateEntity dateEntity, TvBroadcastItemEntity itemEntity)
    {
        this.context = context;
        this.dateEntity = dateEntity;
        this.itemEntity = itemEntity;
        this.cacheKey = cacheKey + "_" + itemEntity.getId() + "_" + dateEntity.getStartTime() + "_" + dateEntity.getEndTime();
        adapter = new TvProgramAdapter();
        adapter.setChannelId(itemEntity.getId());
        adapter.setListener(this);
        initData();
        // Both event types dispatch to updateState overloads; updateState(IntBox) with value 1
        // unregisters this presenter.
        EventBus.getDefault().register(this, "updateState", IntBox.class);
        EventBus.getDefault().register(this, "updateState", TvBroadcastItemEntity.class);
    }

    /**
     * Scans every cached list, not just this channel's, and turns each BACK_LIVE item whose start
     * time differs from backLive's into ENABLE_LOOK_BACK. That leaves backLive's start time as the
     * only BACK_LIVE one.
     */
    private void resetBackLiveStatus(TvLivesDetailEntity.ContentItem backLive)
    {
        List<TvLivesDetailEntity.ContentItem> tempList = new ArrayList<>();
        for (String tvId : programCache.keySet())
        {
            tempList.addAll(programCache.get(tvId));
        }
        for (TvLivesDetailEntity.ContentItem entity : tempList)
        {
            if (entity.getProgramStatus() == TvLivesProgramStatus.BACK_LIVE && entity.getStarttime() != backLive.getStarttime())
            {
                entity.setProgramStatus(TvLivesProgramStatus.ENABLE_LOOK_BACK);
            }
        }
    }

    private void saveRefreshTime()
    {
        // The label shown uses milliseconds, while the stored value is in seconds.
        String refreshTime = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        long time = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(context).saveKey(cacheKey, time);
        listView.setLastUpdatedLabel(refreshTime);
    }

    private void finishLoading(boolean success)
    {
        // Clearing the loading flag is what lets the next loadPrograms pass its guard, so this
        // must run on every response.
        loadingView.setIsLoading(false);
        listView.onRefreshComplete();
        if (success)
        {
            saveRefreshTime();
        }
    }

    public void setLoadingView(LoadingView loadingView)
    {
        this.loadingView = loadingView;
    }

    public void setListView(PullToRefreshListView listView)
    {
        this.listView = listView;
        // The adapter already exists from the constructor, so the order of the setters does not
        // matter for binding.
        listView.getRefreshableView().setAdapter(adapter);
    }

    public void setPage(int page)
    {
        this.page = page;
        adapter.setThemeMode(page);
    }

    @Override
    public void onProgramStatusChanged(TvLivesDetailEntity.ContentItem entity)
    {
        // Acts on the status the adapter just set: RESERVED schedules an alarm and RESERVE cancels
        // it. LIVE_IN posts the item, while ENABLE_LOOK_BACK and BACK_LIVE post an item and then
        // the channel.
        switch (entity.getProgramStatus())
        {
            case RESERVED:
                // The id is channel id plus start time, e.g. 7_1200; both branches build it the
                // same way, so cancelAlarm matches the alarm scheduleAlarm set.
                String _id = itemEntity.getId() + "_" + entity.getStarttime();
                scheduleAlarm(_id, entity.getStarttime());
                break;
            case RESERVE:
                String id = itemEntity.getId() + "_" + entity.getStarttime();
                cancelAlarm(id);
                break;
            case LIVE_IN:
                EventBus.getDefault().post(entity);
                break;
            case ENABLE_LOOK_BACK:
                // Today's playing item, if any, is posted instead of the tapped one;
                // findPlayingItem also marks it LIVE_IN.
                TvLivesDetailEntity.ContentItem item = findPlayingItem();
                if (item == null)
                {
                    EventBus.getDefault().post(entity);
                }
                else
                {
                    EventBus.getDefault().post(item);
                }
                EventBus.getDefault().post(itemEntity);
                break;
            case BACK_LIVE:
                resetBackLiveStatus(entity);
                TvLivesDetailEntity.ContentItem playingItem = findPlayingItem();
                if (playingItem != null)
                {
                    // Replaces the LIVE_IN that findPlayingItem just set, so only the BACK_LIVE
                    // item is marked LIVE_IN or BACK_LIVE.
                    playingItem.setProgramStatus(TvLivesProgramStatus.LIVE);
                }
                EventBus.getDefault().post(entity);
                EventBus.getDefault().post(itemEntity);
                break;
        }
    }

    private void cancelAlarm(String id)
    {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, TvBroadcastProgramReceiver.class);
        // The same action as scheduleAlarm, so the lookup below finds the scheduled alarm.
        intent.setAction("com.drabetro.cloud.receiver.TvBroadcastProgramReceiver.TV_BROADCAST_TIMER");
        // Intent.filterEquals compares data, so each id gets its own PendingIntent despite request
        // code 0; extras take no part in that match.
        intent.setData(Uri.parse(id));
        try
        {
            intent.putExtra("itemEntity", FastJsonTools.createJsonString(itemEntity));
            // FLAG_NO_CREATE returns null instead of creating a PendingIntent when none matches,
            // which is the sender == null branch.
            PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
            if (sender != null)
            {
                AppLogger.e("TvBroadcastListFragment", "cancel alarm");
                alarmManager.cancel(sender);
            }
            else
            {
                AppLogger.e("TvBroadcastListFragment", "sender == null");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void clearCache()
    {
        programCache.clear();
    }

    private void scheduleAlarm(String id, long startTime)
    {
        Intent intent = new Intent(context, TvBroadcastProgramReceiver.class);
        intent.setAction("com.drabetro.cloud.receiver.TvBroadcastProgramReceiver.TV_BROADCAST_TIMER");
        intent.setData(Uri.parse(id));

        try
        {
            intent.putExtra("itemEntity", FastJsonTools.createJsonString(itemEntity));

            // If a matching PendingIntent exists it is reused, and without an update flag it keeps
            // the extras it was created with.
            PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // startTime is in seconds, hence the multiplication into milliseconds for the
            // RTC_WAKEUP trigger.
            am.set(AlarmManager.RTC_WAKEUP, startTime * 1000, sender);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void cancelPending()
    {
        if (handler != null)
        {
            // Removes queued refreshTask runs and undelivered reserved-state messages alike.
            handler.removeCallbacksAndMessages(null);
        }
        if (client != null)
        {
            client.cancelRequests();
        }
    }

    /**
     * Returns the new list with statuses copied from the cached list by matching start time,
     * adjusts the old and new playing items, and stores the result under cacheKey. On first load,
     * the playing item is marked LIVE_IN and posted only if the channel is not controlled and has
     * no video URL.
     */
    private List<TvLivesDetailEntity.ContentItem> mergeProgramList(TvLivesDetailEntity listEntity)
    {
        List<TvLivesDetailEntity.ContentItem> newList = listEntity.getList();
        List<TvLivesDetailEntity.ContentItem> oldList = programCache.get(cacheKey);
        TvLivesDetailEntity.ContentItem playingItem = null;
        TvLivesDetailEntity.ContentItem item = null;
        int oldPlayingIndex = indexOfPlaying(oldList);
        int newPlayingIndex = indexOfPlaying(newList);

        if (newPlayingIndex >= 0)
        {
            playingItem = newList.get(newPlayingIndex);
        }

        if (oldList == null)
        {
            if (playingItem != null && !itemEntity.isControled() && (itemEntity.getVideo() == null || itemEntity.getVideo().size() == 0 || TextUtils.isEmpty(itemEntity.getVideo().get(0).getUrl())))
            {
                playingItem.setProgramStatus(TvLivesDetailEntity.TvLivesProgramStatus.LIVE_IN);
                EventBus.getDefault().post(playingItem);
            }
            programCache.put(cacheKey, newList);
            return newList;
        }

        boolean hasBackLive = hasBackLive(oldList);

        // This flag ends true only when the playing program changed: one list has a playing item
        // and the other has none, or both do with different start times. E.g. old playing at 1000
        // and new at 1800 gives true, while both at 1000 gives false.
        boolean sameTime = true;

        if ((oldPlayingIndex < 0 && newPlayingIndex < 0) || (oldPlayingIndex >= 0 && newPlayingIndex >= 0 && newList.get(newPlayingIndex).getStarttime() == oldList.get(oldPlayingIndex).getStarttime()))
        {
            sameTime = false;
        }
        // When the playing program changed, the new playing item is skipped, so it keeps the
        // status from the response. The cost is new size times old size comparisons.
        for (int i = 0; i < newList.size(); i++)
        {
            for (int j = 0; j < oldList.size(); j++)
            {
                if (sameTime && i == newPlayingIndex)
                {
                    continue;
                }
                if (newList.get(i).getStarttime() == oldList.get(j).getStarttime())
                {
                    newList.get(i).setProgramStatus(oldList.get(j).getProgramStatus());
                }
            }
        }

        if (sameTime)
        {
            if (oldPlayingIndex >= 0)
            {
                // The item before the new playing one is treated as the one that just ended; at
                // index 0 there is none to demote.
                if (newPlayingIndex > 0)
                {
                    item = newList.get(newPlayingIndex - 1);
                    if (item != null)
                    {
                        item.setProgramStatus(item.isReplay() ? TvLivesDetailEntity.TvLivesProgramStatus.ENABLE_LOOK_BACK : TvLivesDetailEntity.TvLivesProgramStatus.DISABLE_LOOK_BACK);
                    }
                }
                else if (newPlayingIndex == -1)
                {
                    // Nothing plays now, so the old playing program is found in the new list by
                    // start time, and a blank item with only ENABLE_LOOK_BACK set is posted.
                    TvLivesDetailEntity.ContentItem old = oldList.get(oldPlayingIndex);
                    for (TvLivesDetailEntity.ContentItem entity : newList)
                    {
                        if (entity.getStarttime() == old.getStarttime())
                        {
                            item = entity;
                            break;
                        }
                    }

                    TvLivesDetailEntity.ContentItem contentItem = new TvLivesDetailEntity().new ContentItem();
                    contentItem.setProgramStatus(TvLivesProgramStatus.ENABLE_LOOK_BACK);
                    EventBus.getDefault().post(contentItem);
                }

                if (item != null)
                {
                    item.setProgramStatus(item.isReplay() ? TvLivesDetailEntity.TvLivesProgramStatus.ENABLE_LOOK_BACK : TvLivesDetailEntity.TvLivesProgramStatus.DISABLE_LOOK_BACK);
                }
            }

            if (playingItem != null)
            {
                // A BACK_LIVE item in the old list means the new playing item gets LIVE and is not
                // posted. Otherwise it gets LIVE_IN and is posted unless the channel is
                // controlled.
                if (hasBackLive)
                {
                    playingItem.setProgramStatus(TvLivesDetailEntity.TvLivesProgramStatus.LIVE);
                }
                else
                {
                    playingItem.setProgramStatus(TvLivesDetailEntity.TvLivesProgramStatus.LIVE_IN);
                    if (!itemEntity.isControled())
                    {
                        EventBus.getDefault().post(playingItem);
                    }
                }

            }
        }

        // replace url if control mode
        if (itemEntity.isControled())
        {
            // A controlled channel gets a single video labelled with the sd string pointing at its
            // control URL, assigned to the playing item or to a new item.
            final List<TvLivesDetailEntity.ContentItem.TvLiveVideo> mQuesList = new ArrayList<>();
            TvLivesDetailEntity tvLivesDetailEntity = new TvLivesDetailEntity();
            TvLivesDetailEntity.ContentItem contentItem = tvLivesDetailEntity.new ContentItem();
            mQuesList.add(contentItem.new TvLiveVideo(context.getString(R.string.sd), itemEntity.getControl_url()));
            if (playingItem == null)
            {
                playingItem = new TvLivesDetailEntity().new ContentItem();
            }
            playingItem.setVideo(mQuesList);
        }

        programCache.put(cacheKey, newList);
        return newList;
    }

    /**
     * Rebuilds the key for the current day, so it reads today's list for this channel whatever
     * range this presenter shows. It marks the first playing item LIVE_IN and returns it, or
     * returns null when the list is absent, empty or has none playing.
     */
    private TvLivesDetailEntity.ContentItem findPlayingItem()
    {
        TvBroadcastDateEntity dateEntity = new TvBroadcastDateEntity(context, Calendar.getInstance());
        String cacheKey = "TvBroadcast_" + itemEntity.getId() + "_" + dateEntity.getStartTime() + "_" + dateEntity.getEndTime();
        List<TvLivesDetailEntity.ContentItem> list = programCache.get(cacheKey);
        if (list == null || list.size() == 0)
        {
            return null;
        }

        for (int i = 0; i < list.size(); i++)
        {
            if (list.get(i).isPlaying())
            {
                list.get(i).setProgramStatus(TvLivesDetailEntity.TvLivesProgramStatus.LIVE_IN);
                return list.get(i);
            }
        }
        return null;
    }

    private int indexOfPlaying(List<TvLivesDetailEntity.ContentItem> list)
    {
        // Returns -1 for a null list or when nothing is playing.
        for (int i = 0; list != null && i < list.size(); i++)
        {
            if (list.get(i).isPlaying())
            {
                return i;
            }
        }
        return -1;
    }

    private boolean hasBackLive(List<TvLivesDetailEntity.ContentItem> list)
    {
        for (int i = 0; list != null && i < list.size(); i++)
        {
            if (list.get(i).getProgramStatus() == TvLivesProgramStatus.BACK_LIVE)
            {
                return true;
            }
        }

        return false;
    }

    public void loadPrograms()
    {
        loadingView.setVisibility(View.GONE);
        // A call made while a request is pending returns here, so refreshTask and pull-to-refresh
        // do not start a second request.
        if (loadingView.isLoading())
        {
            return;
        }
        loadingView.setIsLoading(true);
        client = CTMediaCloudRequest.getInstance().requestTvBroadcastProgramList(itemEntity.getId(), dateEntity.getStartTime(), dateEntity.getEndTime(), TvLivesDetailEntity.class, new CmsBackgroundSubscriber<TvLivesDetailEntity>(context)
        {
            @Override
            public void onSuccess(TvLivesDetailEntity entity)
            {
                finishLoading(true);
                if (entity != null && entity.getList() != null && entity.getList().size() > 0)
                {
                    // Merging mutates cached items and may post EventBus events before the adapter
                    // rebinds.
                    List<TvLivesDetailEntity.ContentItem> list = mergeProgramList(entity);

                    adapter.bindData(context, list);

                    // Only today's range on page 1 keeps polling; other dates load once.
                    if (isInToday() && page == 1)
                    {
                        scheduleRefresh();
                    }
                }
                else
                {
                    // An empty list for today on a channel with access type 4 that is not
                    // controlled posts an item with status DESTROY.
                    if (itemEntity.getAccess_type() == 4 && !itemEntity.isControled() && isInToday())
                    {
                        EventBus.getDefault().post(new TvLivesDetailEntity().new ContentItem(TvLivesDetailEntity.TvLivesProgramStatus.DESTROY));
                    }
                    loadingView.setLoadingBackground(page == 1 ? Color.WHITE : Color.BLACK);
                    loadingView.setNoDataLayout(com.drabetro.meizhou.R.string.no_program_list);
                }
            }

            @Override
            public void onFailure(String msg)
            {
                finishLoading(false);
                // The fail layout appears only when no rows are shown; with rows already bound,
                // today's page 1 keeps polling.
                if (adapter.getCount() == 0)
                {
                    loadingView.setLoadingBackground(page == 1 ? Color.WHITE : Color.BLACK);
                    loadingView.setFailLayout(com.drabetro.meizhou.R.string.load_failed_please_retry);
                }
                else
                {
                    if (isInToday() && page == 1)
                    {
                        scheduleRefresh();
                    }
                }
            }
        });
    }

    private void scheduleRefresh()
    {
        // Removing first keeps a single pending run, e.g. a success at 0s schedules 60s, and
        // another at 30s moves it to 90s.
        handler.removeCallbacks(refreshTask);
        handler.postDelayed(refreshTask, 60 * 1000);
    }

    private boolean isInToday()
    {
        long[] times = CalendarUtils.getDayOfStartEndTimeStamp(Calendar.getInstance());
        // True when the range starts at or before times[0] and ends at or after times[1].
        return times[0] >= dateEntity.getStartTime() && times[1] <= dateEntity.getEndTime();
    }

    public void onPageShown()
    {
        // Today's page 1 keeps polling; any other page cancels its queued refresh, messages and
        // request.
        if (isInToday() && page == 1)
        {
            return;
        }
        cancelPending();
    }

    private void initData()
    {
        // The result returns on handler as a MSG_RESERVED_STATES message.
        TvBroadcastDataLoader.loadReservedStates(context, itemEntity.getId(), handler);
    }

    public void updateState(IntBox pay)
    {
        // Only value 1 stops pending work and unregisters this presenter; other values do nothing.
        if (pay.value == 1)
        {
            cancelPending();
            EventBus.getDefault().unregister(this);
        }
    }

    public void updateState(TvBroadcastItemEntity event)
    {
        // Redraws rows for any channel event, so status changes made elsewhere on the shared
        // cached items become visible.
        adapter.notifyDataSetChanged();
    }
}
