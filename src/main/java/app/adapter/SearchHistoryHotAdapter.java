/*
 * Builds every row in code. onCreateViewHolder makes either a title row with a name and an action
 * button, or an empty vertical container. onBindViewHolder fills that container with keyword lines
 * on every bind. The list given to setList is kept as is and returned by getList. Keyword and
 * action taps check their listener only when they fire, so listeners may be set at any time.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drabetro.cloud.entities.SearchHistoryHotItem;
import com.drabetro.meizhou.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Search page list of recent and hot keywords. An item with contents is a block of keywords, two
 * to a line; any other item is a section title, with an action button when its actionId is set.
 * Items whose isVisible is false take no space.
 */
public class SearchHistoryHotAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_TITLE = 0;
    private static final int TYPE_KEYWORDS = 1;
    /**
     * With 5 keywords, indexes 0, 2 and 4 start new lines, giving lines of 2, 2 and 1.
     */
    private static final int KEYWORDS_PER_LINE = 2;

    private Context context;
    private List<SearchHistoryHotItem> list = new ArrayList<>();
    private OnKeywordClickListener keywordClickListener;
    private OnActionClickListener actionClickListener;

    public SearchHistoryHotAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<SearchHistoryHotItem> list) {
        // A null list becomes empty, so getItemCount gives 0.
        this.list = list == null ? new ArrayList<SearchHistoryHotItem>() : list;
        notifyDataSetChanged();
    }

    public List<SearchHistoryHotItem> getList() {
        return list;
    }

    public void setOnKeywordClickListener(OnKeywordClickListener listener) {
        this.keywordClickListener = listener;
    }

    public void setOnActionClickListener(OnActionClickListener listener) {
        this.actionClickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Non-null contents make a keyword row even when empty; an empty list gives a container
        // with no lines.
        return list.get(position).contents != null ? TYPE_KEYWORDS : TYPE_TITLE;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout layout = new LinearLayout(context);
        // RecyclerView params are set here so that bind can read the row's params and change their
        // height.
        layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        int padding = dp(12);
        // 12dp on the sides, 6dp at the top and bottom.
        layout.setPadding(padding, padding / 2, padding, padding / 2);
        if (viewType == TYPE_TITLE) {
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.CENTER_VERTICAL);
            TextView nameView = new TextView(context);
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            nameView.setTextColor(Color.BLACK);
            // Width 0 with weight 1 gives the name all the space the action button leaves.
            layout.addView(nameView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            TextView actionView = new TextView(context);
            actionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            actionView.setTextColor(Color.GRAY);
            // The text is set once in code, so every action button shows the same word whatever
            // its actionId is.
            actionView.setText(R.string.delete);
            // A finger's size (48dp) around the short word.
            actionView.setGravity(Gravity.CENTER);
            actionView.setMinWidth(dp(48));
            actionView.setMinHeight(dp(48));
            layout.addView(actionView);
            return new TitleHolder(layout, nameView, actionView);
        }
        layout.setOrientation(LinearLayout.VERTICAL);
        return new KeywordsHolder(layout);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final SearchHistoryHotItem item = list.get(position);
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        // Hidden rows get both height 0 and GONE. Both are set back on every bind because holders
        // are reused across items.
        params.height = item.isVisible ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
        holder.itemView.setLayoutParams(params);
        holder.itemView.setVisibility(item.isVisible ? View.VISIBLE : View.GONE);
        if (holder instanceof TitleHolder) {
            TitleHolder titleHolder = (TitleHolder) holder;
            titleHolder.nameView.setText(item.categoryName);
            // NO_ACTION hides the button and drops its listener, so a reused holder cannot report
            // an earlier item.
            if (item.actionId == SearchHistoryHotItem.NO_ACTION) {
                titleHolder.actionView.setVisibility(View.GONE);
                titleHolder.actionView.setOnClickListener(null);
            } else {
                titleHolder.actionView.setVisibility(View.VISIBLE);
                // Captures this bind's item, so the tap reports the section the row shows now.
                titleHolder.actionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (actionClickListener != null) {
                            actionClickListener.onActionClick(item);
                        }
                    }
                });
            }
            // Title rows stop here; only keyword rows reach the code below.
            return;
        }
        LinearLayout layout = (LinearLayout) holder.itemView;
        // Every keyword view is rebuilt on each bind, so the lines left by the previous item are
        // removed first.
        layout.removeAllViews();
        LinearLayout line = null;
        for (int i = 0; i < item.contents.size(); i++) {
            // A new line starts at each multiple of KEYWORDS_PER_LINE; index 0 is one, so line is
            // set before it is used.
            if (i % KEYWORDS_PER_LINE == 0) {
                line = new LinearLayout(context);
                line.setOrientation(LinearLayout.HORIZONTAL);
                layout.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            final String keyword = item.contents.get(i);
            TextView keywordView = new TextView(context);
            keywordView.setText(keyword);
            keywordView.setSingleLine(true);
            keywordView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            keywordView.setTextColor(Color.DKGRAY);
            keywordView.setPadding(0, dp(6), dp(6), dp(6));
            keywordView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (keywordClickListener != null) {
                        keywordClickListener.onKeywordClick(keyword);
                    }
                }
            });
            // Each keyword has weight 1 and width 0, so two keywords split the line evenly and a
            // lone last one takes the whole line.
            line.addView(keywordView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
    }

    private int dp(int value) {
        // Multiplies by density and truncates; dp(12) at density 2.75 gives 33 px.
        return (int) (value * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Keeps the two text views made in onCreateViewHolder so bind does not look them up.
     */
    private static class TitleHolder extends RecyclerView.ViewHolder {
        final TextView nameView;
        final TextView actionView;

        TitleHolder(View itemView, TextView nameView, TextView actionView) {
            super(itemView);
            this.nameView = nameView;
            this.actionView = actionView;
        }
    }

    /**
     * Holds no views, because each bind rebuilds the container's content.
     */
    private static class KeywordsHolder extends RecyclerView.ViewHolder {
        KeywordsHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnKeywordClickListener {
        void onKeywordClick(String keyword);
    }

    public interface OnActionClickListener {
        void onActionClick(SearchHistoryHotItem item);
    }
}
