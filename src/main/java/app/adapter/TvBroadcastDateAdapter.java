/*
 * Shows a horizontal row of broadcast dates with the selected one highlighted. onBindViewHolder
 * applies the mode 1 styling first: the selected date takes the theme color and shows an
 * underline, and the others use gray text. A date whose span contains the current time shows the
 * "today" label. In mode 2 a later block overrides this with dotted day text, white or gray
 * colors, and no underline or spacer. Click handling comes from BaseViewHolder through the
 * listener passed when each holder is created.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.TvBroadcastDateEntity;
import com.drabetro.meizhou.R;

import java.util.List;

public class TvBroadcastDateAdapter extends RecyclerBaseAdapter<TvBroadcastDateEntity> {

    private int themeColor;
    private OnItemClickListener listener;
    private int mode;

    public TvBroadcastDateAdapter(Context context, List<TvBroadcastDateEntity> items) {
        this(context, items, 1);
    }

    public TvBroadcastDateAdapter(Context context, List<TvBroadcastDateEntity> items, int mode) {
        this.context = context;
        this.items = items;
        this.mode = mode;

        // Read once at construction, so a later theme change is not reflected until a new adapter
        // is made.
        themeColor = ActivityUtils.getThemeColor(context);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        final TvBroadcastDateEntity tvBroadcastDateEntity = items.get(position);
        DateViewHolder dateViewHolder = (DateViewHolder) holder;

        dateViewHolder.weekView.setText(tvBroadcastDateEntity.getWeek());
        dateViewHolder.dayView.setText(tvBroadcastDateEntity.getDay());
        dateViewHolder.selectLine.setBackgroundColor(themeColor);
        if (tvBroadcastDateEntity.isSelected()) {
            dateViewHolder.dayView.setTextColor(themeColor);
            dateViewHolder.weekView.setTextColor(themeColor);
            dateViewHolder.selectLine.setVisibility(View.VISIBLE);
        } else {
            dateViewHolder.weekView.setTextColor(context.getResources().getColor(R.color.color_333333));
            dateViewHolder.dayView.setTextColor(context.getResources().getColor(R.color.color_666666));
            dateViewHolder.selectLine.setVisibility(View.GONE);
        }

        long currentTime = System.currentTimeMillis();
        // Start and end are treated as seconds and converted to milliseconds; the L suffix keeps
        // the product long. For example, 3,000,000 seconds becomes 3,000,000,000 ms, which exceeds
        // the int range.
        long startTime = tvBroadcastDateEntity.getStartTime() * 1000L;
        long endTime = tvBroadcastDateEntity.getEndTime() * 1000L;
        // Both bounds are inclusive. Only the week text is replaced, so the day number still
        // shows.
        if ((currentTime >= startTime && currentTime <= endTime)) {
            dateViewHolder.weekView.setText(context.getString(R.string.today_day));
        }

        // Runs after the default styling so mode 2 values win: the underline shown above for the
        // selected date is hidden again here.
        if (mode == 2) {
            dateViewHolder.selectLine.setVisibility(View.GONE);
            dateViewHolder.dayView.setText(tvBroadcastDateEntity.getDay_dot());
            if (tvBroadcastDateEntity.isSelected()) {
                dateViewHolder.weekView.setTextColor(Color.WHITE);
                dateViewHolder.dayView.setTextColor(Color.WHITE);
            } else {
                dateViewHolder.weekView.setTextColor(context.getResources().getColor(R.color.color_ababab));
                dateViewHolder.dayView.setTextColor(context.getResources().getColor(R.color.color_ababab));
            }
            dateViewHolder.weekDaySpace.setVisibility(View.GONE);
        }

    }


    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.tvb_date_item, parent, false);
        // The listener is captured here, so setOnItemClickListener must be called before holders
        // are created; later calls do not reach existing holders.
        return new DateViewHolder(view, listener);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    class DateViewHolder extends BaseViewHolder {

        public TextView weekView;
        public TextView dayView;
        public View selectLine;
        public View weekDaySpace;

        public DateViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView, listener);
            weekView = (TextView) itemView.findViewById(R.id.week);
            dayView = (TextView) itemView.findViewById(R.id.day);
            selectLine = itemView.findViewById(R.id.select_line);
            weekDaySpace = itemView.findViewById(R.id.week_day_space);
        }
    }

}
