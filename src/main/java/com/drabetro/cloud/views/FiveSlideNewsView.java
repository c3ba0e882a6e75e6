/*
 * Shows a looping horizontal carousel of news slides with a dot indicator strip, sized to the
 * screen width at a 16:9 ratio. The view stays hidden until bindSlideEntity receives a non-empty
 * list. That call fills the adapter, links the points view to the pager, installs a click handler
 * that maps adapter positions back to list indices for the IndexListener, and starts auto play
 * with the entity's interval. The auto-play methods forward to the pager, and the listener field
 * is read at click time, so setSingleTouchListener may be called before or after binding.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.adapter.FiveSlideAdapter;
import app.adapter.RecyclerBaseAdapter;

import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.SlideNewsEntity;
import com.drabetro.cloud.listener.IndexListener;
import com.drabetro.ctmediacloud.util.DeviceUtils;
import com.drabetro.meizhou.R;
import com.recyclerviewpager.LoopRecyclerViewPager;

import java.util.List;

public class FiveSlideNewsView extends BaseSlideNewsView {
    private Context context;
    private LoopRecyclerViewPager pager;
    private FiveSlideAdapter adapter;
    private SlideNewsEntity entity;
    private FiveSlideNewsPointsView pointsView;

    private IndexListener listener;

    public FiveSlideNewsView(Context context) {
        super(context);
        init(context);
    }

    public FiveSlideNewsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FiveSlideNewsView(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // inflate with a root attaches the layout and returns that root, so the params set below
        // apply to this view itself; with integer math a 1080 px wide screen gets a height of 607.
        View view = LayoutInflater.from(context).inflate(R.layout.five_slide_view, this);
        int screenWidth = DeviceUtils.getScreenWidth(context);
        int height = screenWidth * 9 / 16;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth, height);
        view.setLayoutParams(layoutParams);
        pager = (LoopRecyclerViewPager) findViewById(R.id.five_slide_recyclerview);
        adapter = new FiveSlideAdapter(context);
        LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        pager.setLayoutManager(manager);
        pager.setAdapter(adapter);
        pager.setHasFixedSize(true);
        pager.setLongClickable(true);
        // 点
        pointsView = findViewById(R.id.five_points_slide_view);
        // Hidden from the start; only a bindSlideEntity call with a non-empty list makes it
        // visible.
        setVisibility(GONE);
    }


    @Override
    public void bindSlideEntity(SlideNewsEntity entity) {
        if (entity == null || entity.getLists() == null || entity.getLists().size() == 0) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        this.entity = entity;
        List<NewItem> lists = entity.getLists();
        adapter.setItems(context, lists);

        pointsView.setRecyclerViewPager(pager);
        adapter.setItemClickListener(new RecyclerBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick5(View view, int postion) {
                if (listener != null) {
                    int position = postion;
                    // Example: with the loop threshold reached, a tap on adapter position 1
                    // reports index 0, and the bounds check then drops positions outside the real
                    // item range, such as the extra leading copy at position 0.
                    if (pager.getActualItemCount() >= pager.getMinLoopStartCount()) {
                        // Loop 类型的recyclerView 在前面多出一项, 故减去
                        position = position - 1;
                    }
                    if (position >= 0 && position < pager.getActualItemCount()) {
                        listener.onIndexChanged(position);
                    }
                }
            }
        });

        if (lists.size() > 1) {
            // Posted so the one-pixel scroll runs after the current message is handled, and only
            // when there is more than one slide to move between.
            post(new Runnable() {
                @Override
                public void run() {
                    pager.smoothScrollBy(0, 1);
                }
            });
        }
        // qtime is treated as seconds, so 3.5 becomes an interval of 3500 ms.
        startAutoPlay((long) (entity.getQtime() * 1000.0F));
    }


    @Override
    public boolean isAutoPlaying() {
        // True whenever the adapter holds items, without asking the pager whether playback is
        // actually running.
        return adapter != null && adapter.getItemCount() > 0;
    }

    @Override
    public void startAutoPlay() {
        if (pager != null) {
            pager.startAutoPlay();
        }
    }

    @Override
    public void stopAutoPlay() {
        if (pager != null) {
            pager.stopAutoPlay();
        }
    }

    @Override
    public SlideNewsEntity getSlideEntity() {
        return entity;
    }

    public void startAutoPlay(long timeTnterval) {
        if (pager != null) {
            pager.startAutoPlay(timeTnterval);
        }
    }

    /**
     * 设置单击监听
     */
    @Override
    public void setSingleTouchListener(IndexListener listener) {
        this.listener = listener;
    }
}
