/*
 * Shows each contribution as a list row with a swipe-to-reveal delete action, and closes any other
 * open row whenever one row opens. createItemView builds or reuses a ContributionViewHolder, whose
 * bindData fills in the title, date, read count and status tag, and wires the row's click
 * handlers. The openLayouts set is shared by the scroll listener, the row tap handler and each
 * row's ContributionSwipeListener, and all three close and clear the rows recorded in it. A tap on
 * the delete text is passed to the ContributionDeleteListener with the row position. A plain tap
 * is passed on through ListView.performItemClick, so the list's own OnItemClickListener handles
 * it.
 */
package com.drabetro.cloud.contribute;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.adapter.ItemListAdapter;

import com.drabetro.cloud.entities.ContributeItemEntity;
import com.drabetro.cloud.views.SwipeListLayout;
import com.drabetro.cloud.views.SwipeListLayout.Status;
import com.drabetro.meizhou.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * List adapter over ContributeItemEntity rows, bound to one ListView whose scroll events it
 * listens to.
 */
public class ContributionListAdapter extends ItemListAdapter<ContributeItemEntity>
{
    private ListView listView;
    /**
     * Tab type chosen by the host; types 0, 1 and 3 hide the delete area in every row.
     */
    private int listType;
    /**
     * Swipe rows that are currently open. Rows are added when they open and removed when they
     * close, when the list is dragged, when a row is tapped or when another row opens.
     */
    private Set<SwipeListLayout> openLayouts = new HashSet<SwipeListLayout>();
    /**
     * Receives the row position when delete is tapped. It is called without a null check, so it
     * must be set before a delete can be tapped.
     */
    private ContributionDeleteListener deleteListener;

    public interface ContributionDeleteListener
    {
        public void onDeleteRequested(int position);
    }

    public void setDeleteListener(ContributionDeleteListener deleteListener)
    {
        this.deleteListener = deleteListener;
    }

    /**
     * Installs its own scroll listener on the given ListView, which replaces any scroll listener
     * already set there.
     */
    public ContributionListAdapter(Context context, int listType, ArrayList<ContributeItemEntity> list, ListView listView)
    {
        super();
        this.listType = listType;
        this.listView = listView;
        bindData(context, list);

        setupScrollListener();
    }

    private void setupScrollListener()
    {
        listView.setOnScrollListener(new OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                // Open rows are closed only when the user starts dragging the list, not on a fling
                // or when scrolling stops, so a swiped row does not stay open while the list moves
                // under the finger.
                if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
                        && openLayouts.size() > 0)
                {
                    Iterator<SwipeListLayout> iterator = openLayouts.iterator();
                    while (iterator.hasNext())
                    {
                        SwipeListLayout openLayout = iterator.next();
                        openLayout.setStatus(Status.Close, true);
                        openLayouts.remove(openLayout);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {

            }
        });
    }

    @Override
    protected View createItemView(int position, View convertView, ViewGroup parent)
    {
        ContributionViewHolder holder;

        // Inflates a new row and holder when this check fails; otherwise reuses the holder kept as
        // the view's tag, so the findViewById lookups run once per inflated row.
        if (convertView == null || convertView.getTag(R.layout.view_contribution_item) == null)
        {
            convertView = View.inflate(context, R.layout.view_contribution_item, null);
            holder = new ContributionViewHolder(convertView);
            convertView.setTag(holder);
        } else
        {
            holder = (ContributionViewHolder) convertView.getTag();
        }

        // Rebinds on every call, because a recycled view still shows the previous row's text, tag
        // and listeners.
        holder.bindData(position);
        return convertView;
    }

    /**
     * Caches one row's child views and binds a single entity into them.
     */
    class ContributionViewHolder
    {
        TextView titleView;
        TextView readNumView;
        TextView dateView;
        TextView tagView;
        TextView deleteView;
        LinearLayout deleteLayout;
        LinearLayout itemLayout;
        SwipeListLayout swipeLayout;

        public ContributionViewHolder(View convertView)
        {
            titleView = (TextView) convertView.findViewById(androidx.core.R.id.title);
            dateView = (TextView) convertView.findViewById(R.id.create_date);
            readNumView = (TextView) convertView.findViewById(R.id.read_num);
            tagView = (TextView) convertView.findViewById(R.id.news_item_tag);
            deleteView = (TextView) convertView.findViewById(R.id.delete_textview);
            deleteLayout = (LinearLayout) convertView.findViewById(R.id.delete_layout);
            itemLayout = (LinearLayout) convertView.findViewById(R.id.item_layout);

            SwipeListLayout swipeListLayout = (SwipeListLayout) convertView.findViewById(R.id.swip_delete_layout);
            swipeLayout = swipeListLayout;
            // Each row gets a listener tied to its own SwipeListLayout, so openLayouts records
            // layout instances rather than positions.
            swipeListLayout.setOnSwipeStatusListener(new ContributionSwipeListener(swipeListLayout));
        }


        public void bindData(final int position)
        {
            ContributeItemEntity entity = items.get(position);
            // Only these types hide the delete area; for the other types its visibility is left
            // unchanged.
            if (listType == 0 || listType == 1 || listType == 3)
            {
                deleteLayout.setVisibility(View.GONE);
            }

            titleView.setText(entity.getTitle());
            // created is parsed as "yyyy-MM-dd HH:mm:ss" and shown as month and day only. If
            // parsing fails, the stack trace is printed and the date view keeps whatever text it
            // had.
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try
            {
                Date date = inputFormat.parse(entity.getCreated());
                SimpleDateFormat outputFortamt = new SimpleDateFormat("MM-dd");
                String dateStr = outputFortamt.format(date);
                dateView.setText(dateStr);
            } catch (ParseException e)
            {
                e.printStackTrace();
            }

            // A read count of zero or less leaves the text empty; a positive count is put into the
            // contribution_read format string.
            if (entity.getPv() <= 0)
            {
                readNumView.setText("");
            } else
            {
                String readStr = String.format(context.getString(R.string.contribution_read), entity.getPv());
                readNumView.setText(readStr);
            }

            tagView.setVisibility(View.VISIBLE);
            // Statuses 0 to 2 each pick their own label but share one text color and background;
            // status 3 uses its own color and background. A status string that is not a number
            // makes parseInt throw.
            int status = Integer.parseInt(entity.getStatus());
            switch (status)
            {
                case 0:
                    tagView.setText(context.getString(R.string.contribution_draft));
                    tagView.setTextColor(ContextCompat.getColor(context, com.zt.player.R.color.color_999999));
                    tagView.setBackgroundResource(R.drawable.shape_contribution_sended);
                    break;
                case 1:
                    tagView.setText(context.getString(R.string.contribution_audit));
                    tagView.setTextColor(ContextCompat.getColor(context, com.zt.player.R.color.color_999999));
                    tagView.setBackgroundResource(R.drawable.shape_contribution_sended);
                    break;
                case 2:
                    tagView.setText(context.getString(R.string.contribution_sended));
                    tagView.setTextColor(ContextCompat.getColor(context, com.zt.player.R.color.color_999999));
                    tagView.setBackgroundResource(R.drawable.shape_contribution_sended);
                    break;
                case 3:
                    tagView.setText(context.getString(R.string.contribution_return_label));
                    tagView.setTextColor(ContextCompat.getColor(context, R.color.color_d0011b));
                    tagView.setBackgroundResource(R.drawable.shape_contribution_return);
                    break;
                default:
                    // Other status values hide the tag but keep its space in the layout.
                    tagView.setVisibility(View.INVISIBLE);
                    break;
            }

            // The listener is recreated on each bind so that it captures this row's current
            // position, not the position of a recycled row.
            deleteView.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Closes the row before reporting the delete, so the row does not stay swiped
                    // open.
                    swipeLayout.setStatus(Status.Close, true);
                    deleteListener.onDeleteRequested(position);
                }
            });

            itemLayout.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // While any row is open, a tap only closes the open rows. The item click goes
                    // through only when no row is open.
                    if (openLayouts.size() > 0)
                    {
                        Iterator<SwipeListLayout> iterator = openLayouts.iterator();
                        while (iterator.hasNext())
                        {
                            SwipeListLayout openLayout = iterator.next();
                            openLayout.setStatus(Status.Close, true);
                            openLayouts.remove(openLayout);
                        }
                    } else
                    {
                        // Forwards the tap to the ListView's OnItemClickListener, passing the row
                        // position and the item_layout id as the item id.
                        listView.performItemClick(itemLayout, position,
                                R.id.item_layout);
                    }
                }
            });
        }
    }

    /**
     * Keeps openLayouts in step with one row's swipe state.
     */
    public class ContributionSwipeListener implements SwipeListLayout.OnSwipeStatusListener
    {
        private SwipeListLayout layout;

        public ContributionSwipeListener(SwipeListLayout layout)
        {
            this.layout = layout;
        }

        @Override
        public void onStatusChanged(Status status)
        {
            // When this row opens, every row already recorded is closed and dropped before this
            // one is added. When it closes, it is removed from the set if it is there.
            if (status == Status.Open)
            {
                if (openLayouts.size() > 0)
                {
                    Iterator<SwipeListLayout> iterator = openLayouts.iterator();
                    while (iterator.hasNext())
                    {
                        SwipeListLayout openLayout = iterator.next();
                        openLayout.setStatus(Status.Close, true);
                        openLayouts.remove(openLayout);
                    }
                }
                openLayouts.add(layout);
            } else
            {
                if (openLayouts.contains(layout))
                {
                    openLayouts.remove(layout);
                }
            }
        }

        @Override
        public void onSwipeStart()
        {

        }

        @Override
        public void onSwipeEnd()
        {

        }
    }
}
