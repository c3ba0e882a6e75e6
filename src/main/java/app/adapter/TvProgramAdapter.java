/*
 * Lists a channel's programs, each row showing its time range, name and a status label, and
 * handles taps on rows. A row's status is worked out on its first bind from its replay and playing
 * flags, its end time and a map of reserved start times. From then on it changes only through
 * taps. liveIndex remembers the row that is live or being replayed, so selecting another row first
 * resets the old one. Each change redraws the list and tells the listener; reservation changes
 * also save the whole map under channelId. setThemeMode picks colours: 1 is day, any other value
 * is night.
 */
package app.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.entities.TvLivesDetailEntity;
import com.drabetro.cloud.entities.TvLivesDetailEntity.ContentItem;
import com.drabetro.cloud.entities.TvLivesDetailEntity.TvLivesProgramStatus;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.CalendarUtils;

import java.util.HashMap;

import app.comment.TvBroadcastDataLoader;

public class TvProgramAdapter extends ItemListAdapter<TvLivesDetailEntity.ContentItem> {

    
    /**
     * 1 selects the day colours; every other value falls to the night branch in each colour
     * choice.
     */
    private int themeMode = 1;//日间 夜间模式
    private int channelId;//频道id
    /**
     * -1 means no row is currently live or replaying.
     */
    private int liveIndex = -1; //当前直播或回看的位置
    /**
     * Maps a program's start time to true when it is reserved. It stays null until setReservedMap
     * is called or the first reservation is made.
     */
    private HashMap<Long, Boolean> reservedMap;
    
    private ProgramStatusListener listener;

    
    /**
     * LIVE_IN and BACK_LIVE rows get the strong colours (dark grey by day, white by night); all
     * other statuses get the muted greys.
     */
    private void applyTextColors(ContentItem item, int mode, ProgramViewHolder holder) {
        if (item.getProgramStatus() == TvLivesProgramStatus.LIVE_IN || item.getProgramStatus() == TvLivesProgramStatus.BACK_LIVE) {
            if (mode == 1) {
                holder.timeView.setTextColor(context.getResources().getColor(R.color.color_333333));
                holder.nameView.setTextColor(context.getResources().getColor(R.color.color_333333));
            } else {
                holder.timeView.setTextColor(Color.WHITE);
                holder.nameView.setTextColor(Color.WHITE);
            }
        } else {
            if (mode == 1) {
                holder.timeView.setTextColor(context.getResources().getColor(com.zt.player.R.color.color_999999));
                holder.nameView.setTextColor(context.getResources().getColor(R.color.color_666666));
            } else {
                holder.timeView.setTextColor(context.getResources().getColor(R.color.color_ababab));
                holder.nameView.setTextColor(context.getResources().getColor(R.color.color_ababab));
            }
        }
    }

    /**
     * Runs only while the status is NULL, so a status once set survives rebinding and is changed
     * only by taps. The checks go in order: replay, then playing, then a future end time, then
     * past.
     */
    private void initStatus(ContentItem item, final int position) {
        if (item.getProgramStatus() != TvLivesProgramStatus.NULL) {
            return;
        }
        if (item.isReplay()) {
            //可以回看的
            item.setProgramStatus(TvLivesProgramStatus.ENABLE_LOOK_BACK);
        } else {
            //不可以回看的
            if (item.isPlaying()) {
                // The playing program becomes liveIndex during binding, so selecting a different
                // row later resets this one.
                liveIndex = position;
                item.setProgramStatus(TvLivesProgramStatus.LIVE_IN);
            } else {
                // endtime is in seconds and is scaled to milliseconds before comparing with the
                // clock. For example, endtime 100 compares as 100000 ms.
                if (item.getEndtime() * 1000L > System.currentTimeMillis()) {
                    //预约
                    if (isReserved(item)) {
                        item.setProgramStatus(TvLivesProgramStatus.RESERVED);
                    } else {
                        item.setProgramStatus(TvLivesProgramStatus.RESERVE);
                    }
                } else {
                    //不可看了
                    item.setProgramStatus(TvLivesProgramStatus.DISABLE_LOOK_BACK);
                }
            }
        }
    }

    private boolean isReserved(ContentItem item) {
        if (null == reservedMap) {
            return false;
        }
        // An absent key gives null from the map, which is treated as not reserved instead of being
        // unboxed.
        return ((null != reservedMap.get(item.getStarttime())) ? reservedMap.get(item.getStarttime()) : false);
    }

    /**
     * 标记为预约
     *
     * @param item
     */
    private void markReserved(ContentItem item) {
        if (null == reservedMap) {
            reservedMap = new HashMap<>();
        }
        // Keyed by start time, so programs that share a start time share one reservation flag.
        reservedMap.put(item.getStarttime(), true);
    }

    /**
     * 置回看状态
     *
     * @param item
     */
    private void resetStatus(ContentItem item) {
        // Like initStatus, except that a playing program becomes LIVE rather than LIVE_IN and the
        // reserved map is not consulted, so any future program becomes RESERVE.
        if (item.isReplay()) {
            // 可以回看的
            item.setProgramStatus(TvLivesProgramStatus.ENABLE_LOOK_BACK);
        } else {
            // 不可以回看的
            if (item.isPlaying()) {
                item.setProgramStatus(TvLivesProgramStatus.LIVE);
            } else {
                if (item.getEndtime() * 1000L > System.currentTimeMillis()) {
                    // 预约
                    item.setProgramStatus(TvLivesProgramStatus.RESERVE);
                } else {
                    // 不可看了
                    item.setProgramStatus(TvLivesProgramStatus.DISABLE_LOOK_BACK);
                }
            }
        }
    }

    /**
     * 更新状态
     *
     * @param item
     */
    private void updateStatus(ContentItem item, final TvLivesProgramStatus status, int position) {
        // Choosing a row other than the remembered one first recomputes the old row's status.
        // Reservation taps pass -1, which leaves both that row and liveIndex untouched.
        if (position >= 0 && liveIndex >= 0 && position != liveIndex) {
            resetStatus(items.get(liveIndex));
        }
        if (position >= 0) {
            liveIndex = position;
        }
        // The status is set before notifyDataSetChanged, so the redraw shows it, and before the
        // listener call, so the listener sees it too.
        item.setProgramStatus(status);
        notifyDataSetChanged();

        if (null != listener) {
            listener.onProgramStatusChanged(item);
        }
    }

    /**
     * Reserved rows get a grey outline and grey text; unreserved rows use the theme colour. Both
     * get a white fill, a 1dp stroke and a 2dp corner radius.
     */
    private void styleReserveButton(final TextView statusView, final boolean isReserved) {
        final int pRed = ActivityUtils.getThemeColor(context);
        int strokeColor = isReserved
                ?
                context.getResources().getColor(com.zt.player.R.color.color_999999)
                :
                pRed;
        final int strokeWidth = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_1DP);
        int fillColor = Color.WHITE;
        final int radius = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_2DP);
        statusView.setBackground(ShapeUtils.createRectangleGradientDrawableWithBorder(radius, strokeColor, fillColor, strokeWidth));
        int textColor = isReserved
                ?
                context.getResources().getColor(com.zt.player.R.color.color_999999)
                :
                pRed;
        statusView.setTextColor(textColor);
    }

    private void bindStatusLabel(final View programView, final TextView statusView, final ContentItem item) {
        // Enabled state, visibility, background and text colour are reset on every bind because
        // rows are recycled; each case below then changes only what it needs.
        String label = context.getString(R.string.look_back);
        statusView.setEnabled(true);
        statusView.setVisibility(View.VISIBLE);
        statusView.setBackgroundColor(Color.TRANSPARENT);
        statusView.setTextColor(ActivityUtils.getThemeColor(context));
        switch (item.getProgramStatus()) {
            case ENABLE_LOOK_BACK: {
                label = context.getString(R.string.look_back);
                statusView.setVisibility(View.GONE); //不需要显示 回看标签
                break;
            }
            case BACK_LIVE: {
                label = context.getString(R.string.back_live);
                // The replaying row is tinted; createItemView has already cleared the tint from
                // any earlier binding of this view.
                setPlayingBackground(programView);
                break;
            }
            case LIVE: {
                label = context.getString(R.string.live);
                break;
            }
            case RESERVE: {
                styleReserveButton(statusView, false);
                label = context.getString(R.string.reserve); //置为预约
                break;
            }
            case RESERVED: {
                styleReserveButton(statusView, true);
                label = context.getString(R.string.reserved); //置为已预约
                break;
            }
            case DISABLE_LOOK_BACK: {
                statusView.setVisibility(View.GONE); //不需要显示 回看标签
                break;
            }
            case LIVE_IN: {
                // The live-in label is disabled; the row's click handler also ignores taps in
                // LIVE_IN.
                statusView.setEnabled(false);
                label = context.getString(R.string.live_in);
                setPlayingBackground(programView);
                break;
            }
            default: {
                break;
            }
        }
        statusView.setText(label);
    }

    /**
     * 设置播放时 背景
     *
     * @param programView
     */
    private void setPlayingBackground(final View programView) {
        if (themeMode == 1) {
            programView.setBackgroundResource(R.color.color_0d000000);
        } else {
            programView.setBackgroundResource(R.color.color_26ffffff);
        }
    }

    @Override
    protected View createItemView(int i, View convertView, ViewGroup viewGroup) {
        final ContentItem item = items.get(i);
        final int position = i;
        ProgramViewHolder holder;

        if (convertView == null) {
            // Inflated against the parent for its layout params but not attached; the holder is
            // kept as the tag for reuse.
            convertView = LayoutInflater.from(context).inflate(R.layout.tvb_program_item,viewGroup, false);
            holder = new ProgramViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ProgramViewHolder) convertView.getTag();
        }
        // The row background is reset on every bind before bindStatusLabel may overwrite it with
        // the playing tint.
        if (themeMode == 1) {
            convertView.setBackgroundColor(Color.WHITE);
        } else {
            convertView.setBackgroundColor(Color.BLACK);
        }

        holder.timeView.setText(CalendarUtils.getStartEndTimeStr(item.getStarttime(), item.getEndtime()));
        holder.nameView.setText(item.getName());
        // initStatus must run before the status is read by the click handler, the colours and the
        // label.
        initStatus(item, position);
        // A new listener is attached on each bind, capturing this row's item and position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps toggle ENABLE_LOOK_BACK and BACK_LIVE, move LIVE to LIVE_IN, and toggle
                // RESERVE and RESERVED; LIVE_IN and DISABLE_LOOK_BACK ignore taps.
                switch (item.getProgramStatus()) {
                    case ENABLE_LOOK_BACK: {
                        //可以回看的置成回看中
                        updateStatus(item, TvLivesProgramStatus.BACK_LIVE, position);
                        break;
                    }
                    case BACK_LIVE: {
                        //是回看的置成可以回看
                        updateStatus(item, TvLivesProgramStatus.ENABLE_LOOK_BACK, position);
                        break;
                    }
                    case LIVE: {
                        updateStatus(item, TvLivesProgramStatus.LIVE_IN, position);
                        break;
                    }
                    case RESERVE: {
                        //执行预约
                        updateStatus(item, TvLivesProgramStatus.RESERVED, -1);
                        markReserved(item);
                        TvBroadcastDataLoader broadcastLoader = null;
                        // The whole map is saved together with the context and channelId after
                        // each reservation change.
                        broadcastLoader.saveReservedPrograms(context, channelId, reservedMap);
                        break;
                    }
                    case RESERVED: {
                        //取消预约
                        updateStatus(item, TvLivesProgramStatus.RESERVE, -1);
                        // A RESERVED status comes either from isReserved, which needs a non-null
                        // map, or from markReserved, which creates the map, so reservedMap exists
                        // here.
                        reservedMap.remove(item.getStarttime());
                        TvBroadcastDataLoader broadcastLoader = null;
                        broadcastLoader.saveReservedPrograms(context, channelId, reservedMap);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        });
        // Colours are applied here as well, so rows returned early below still get them.
        applyTextColors(item, themeMode, holder);
        if (item.getProgramStatus() == TvLivesProgramStatus.NULL) {
            // 不显示任何标签
            return convertView;
        }
        bindStatusLabel(convertView, holder.statusView, item);
        applyTextColors(item, themeMode, holder);
        return convertView;
    }

    public void setListener(final ProgramStatusListener listener) {
        this.listener = listener;
    }

    /**
     * Rows whose status is already set keep it, because initStatus only fills NULL statuses.
     */
    public void setReservedMap(HashMap<Long, Boolean> reservedMap) {
        this.reservedMap = reservedMap;
        notifyDataSetChanged();
    }


    /**
     * 设置模式 日间模式 夜间模式
     *
     * @param mode
     */
    public void setThemeMode(int mode) {
        // Sends no refresh; the new colours appear as rows are next bound.
        this.themeMode = mode;
    }

    /**
     * 设置频道ID
     *
     * @param channelId
     */
    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    /**
     * Called after a tap changes a status and after the list has been asked to redraw.
     */
    public interface ProgramStatusListener {
        /**
         * 状态发生了改变
         *
         * @param item
         */
        void onProgramStatusChanged(ContentItem item);
    }

    /**
     * Caches the time, name and status views of one program row.
     */
    class ProgramViewHolder {

        public TextView timeView;
        public TextView nameView;
        public TextView statusView;


        public ProgramViewHolder(View convertView) {
            timeView = (TextView) convertView.findViewById(R.id.program_start_end_time);
            nameView = (TextView) convertView.findViewById(R.id.program_name);
            statusView = (TextView) convertView.findViewById(R.id.program_status);
        }
    }
}
