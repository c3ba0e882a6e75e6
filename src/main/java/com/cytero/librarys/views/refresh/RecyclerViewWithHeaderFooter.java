package com.cytero.librarys.views.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical list that shows header views above and footer views below its adapter's rows. The
 * adapter given to setAdapter sees only its own rows: positions it gets and reports start at its
 * first row, and getHeaderCount tells how many rows come before it.
 */
public class RecyclerViewWithHeaderFooter extends RecyclerView {
    /**
     * Both lists outlive setAdapter, so views added before or after an adapter is set all show.
     */
    private final ViewsAdapter headers = new ViewsAdapter();
    private final ViewsAdapter footers = new ViewsAdapter();

    public RecyclerViewWithHeaderFooter(Context context) {
        this(context, null);
    }

    public RecyclerViewWithHeaderFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Rows are laid out in a vertical list by default.
        setLayoutManager(new LinearLayoutManager(context));
    }

    /**
     * Wraps adapter between the header and footer rows. A BaseRecyclerAdapter learns this view,
     * for its header count.
     */
    @Override
    public void setAdapter(Adapter adapter) {
        // The adapter is given this view before it is wrapped, on every call.
        if (adapter instanceof BaseRecyclerAdapter) {
            ((BaseRecyclerAdapter<?>) adapter).attachTo(this);
        }
        // Null clears the adapter, but the header and footer views stay listed for the next one.
        // ConcatAdapter keeps view types apart by default, so the headers' types 0..n do not clash
        // with the adapter's types.
        super.setAdapter(adapter == null ? null : new ConcatAdapter(headers, adapter, footers));
    }

    public void addHeaderView(View view) {
        headers.add(view);
    }

    public void addHeader(View view) {
        addHeaderView(view);
    }

    /**
     * This counts header views whether or not an adapter is set.
     */
    public int getHeaderCount() {
        return headers.views.size();
    }

    void addFooterView(View view) {
        footers.add(view);
    }

    void removeFooterView(View view) {
        footers.remove(view);
    }

    /**
     * Rows of a list adapter.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * A row that can bind itself by its position in the adapter's data.
     */
    public static class BaseViewHolder extends ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        public void bindItem(int position) {
        }
    }

    public static class ItemViewHolder extends BaseViewHolder {
        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * One row per view, full width. The rows are never recycled, as each view can have only one
     * holder.
     */
    private static class ViewsAdapter extends Adapter<ViewHolder> {
        final List<View> views = new ArrayList<View>();

        void add(View view) {
            views.add(view);
            // The notify lets an attached ConcatAdapter insert the new row at the end.
            notifyItemInserted(views.size() - 1);
        }

        void remove(View view) {
            // Only the first occurrence is removed. A view that is not listed leaves everything
            // unchanged.
            int index = views.indexOf(view);
            if (index >= 0) {
                views.remove(index);
                notifyItemRemoved(index);
            }
        }

        @Override
        public int getItemCount() {
            return views.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Each row has its own type, so onCreateViewHolder can find its view by viewType
            // alone.
            return position;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = views.get(viewType);
            // A view can have only one parent, so it is detached from where it is before it
            // becomes a row.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // Width is always full. A height already set on the view is kept; otherwise the row
            // wraps its content.
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    params != null ? params.height : ViewGroup.LayoutParams.WRAP_CONTENT));
            ViewHolder holder = new ViewHolder(view);
            // The same view cannot back two holders, so this holder must not go back to the pool.
            holder.setIsRecyclable(false);
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
        }
    }
}
