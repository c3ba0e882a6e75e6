/*
 * Builds a feed of news sections for a RecyclerView that supports headers and footers. Entries
 * typed "circle" become a horizontally scrolling ReadmeScrollView, and every other entry becomes a
 * titled group with a "more" link and a grid of news cells. The view type from getItemType decides
 * both which holder onCreateItemViewHolder builds and which cast onBindItemViewHolder applies, so
 * the two must stay in step. The read-id list passed to setReadInfo is the same object handed to
 * each scroll view and each nested NewsGridAdapter. An item marked read in one grid therefore
 * shows grey in other grids the next time they bind.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.drabetro.cloud.activities.LinkActivity;
import com.drabetro.cloud.activities.ReadmeVideoNewsActvity;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.ReadmeNewsItemEntity;
import com.drabetro.cloud.views.ReadmeScrollView;
import com.drabetro.meizhou.R;
import com.cytero.librarys.views.refresh.BaseRecyclerViewAdapter;
import com.cytero.librarys.views.refresh.RecyclerViewWithHeaderFooter;

import java.util.ArrayList;

public class ReadmeNewsAdapter extends BaseRecyclerViewAdapter<ReadmeNewsItemEntity>
{
    private String pageSource;
    private int menuId;
    private ArrayList<String> readIdList;

    public ReadmeNewsAdapter(Context context, String pageSource)
    {
        super(context);
        this.pageSource = pageSource;
    }

    @Override
    public void onBindItemViewHolder(RecyclerViewWithHeaderFooter.BaseViewHolder holder, final int position)
    {
        final ReadmeNewsItemEntity entity = items.get(position);
        // Each cast assumes the holder was created for this same type: 400 maps to
        // ReadmeScrollHolder and anything else to ReadmeGroupHolder.
        int itemViewType = getItemType(position);
        switch (itemViewType)
        {
            case 400:
                ((ReadmeScrollHolder) holder).bindData(entity);
                break;
            default:
                ((ReadmeGroupHolder) holder).bindData(entity);
                break;
        }
    }

    @Override
    public RecyclerViewWithHeaderFooter.BaseViewHolder onCreateItemViewHolder(ViewGroup viewGroup, int viewType)
    {
        // Any type other than 400 gets the group layout, matching the default branch of the bind
        // switch.
        if (viewType != 400)
        {
            View scrollView = LayoutInflater.from(context).inflate(R.layout.readme_video_news_layout, null);
            return new ReadmeGroupHolder(scrollView);
        }
        else
        {
            // The scroll view is built in code with the page source, not inflated, and serves as
            // the holder's whole item view.
            ReadmeScrollView scrollView = new ReadmeScrollView(context, pageSource);
            return new ReadmeScrollHolder(scrollView);
        }
    }

    // 400: horizontally scrolling "circle" row, 401: grouped news grid
    @Override
    public int getItemType(int position)
    {
        ReadmeNewsItemEntity entity = items.get(position);
        String type = entity.getType();
        if ("circle".equals(type))
        {
            return 400;
        }
        else
        {
            return 401;
        }
    }

    /**
     * Call this before rows are bound. Each bind hands the current list to a scroll view or nested
     * grid, so rows bound earlier keep the old list, while the "more" intents read both fields at
     * the moment of the tap.
     */
    public void setReadInfo(ArrayList<String> readIdList, int menuId)
    {
        this.readIdList = readIdList;
        this.menuId = menuId;
    }

    private class ReadmeScrollHolder extends RecyclerViewWithHeaderFooter.BaseViewHolder
    {
        ReadmeScrollView scrollView;

        ReadmeScrollHolder(ReadmeScrollView itemView)
        {
            super(itemView);
            scrollView = itemView;
        }

        void bindData(ReadmeNewsItemEntity entity)
        {
            scrollView.bindItems(entity, readIdList);
        }
    }

    private class ReadmeGroupHolder extends RecyclerViewWithHeaderFooter.BaseViewHolder
    {
        View rootView;
        TextView titleView;
        GridView gridView;
        View moreLayout,dividerLine;

        ReadmeGroupHolder(View itemView)
        {
            super(itemView);
            rootView = itemView;
            titleView = (TextView) itemView.findViewById(androidx.core.R.id.title);
            moreLayout = itemView.findViewById(R.id.more_layout);
            gridView = (GridView) itemView.findViewById(R.id.gridview);
            dividerLine=itemView.findViewById(R.id.line);
        }

        void bindData(final ReadmeNewsItemEntity entity)
        {
            // The divider is recoloured from the theme on every bind, so a recycled row never
            // keeps a stale colour.
            dividerLine.setBackgroundColor(ActivityUtils.getThemeColor(context));
            titleView.setText(entity.getPart_name());
            moreLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent();
                    // A group with status "enable" and a non-empty link opens that link in
                    // LinkActivity. In every other case it opens the video-news list screen with
                    // the menu ids, content id, title and read list.
                    if ("enable".equals(entity.getStatus()) && !TextUtils.isEmpty(entity.getLink()))
                    {
                        intent.setClass(context, LinkActivity.class);
                        intent.putExtra("title", entity.getPart_name());
                        intent.putExtra("url", entity.getLink());
                        intent.putExtra("pageSource",pageSource);
                    }
                    else
                    {
                        intent.setClass(context, ReadmeVideoNewsActvity.class);
                        intent.putExtra("module_menu_id", entity.getMenu_id());
                        intent.putExtra("menu_id", menuId);
                        intent.putExtra("content_id", entity.getContent_id());
                        intent.putExtra("title", entity.getPart_name());
                        intent.putStringArrayListExtra("readIdList", readIdList);
                        intent.putExtra("pageSource",pageSource);
                    }
                    context.startActivity(intent);
                }
            });
            // A new grid adapter is made per bind and shares readIdList, so openDetail records
            // reads in the same list this adapter holds.
            final NewsGridAdapter adapter = new NewsGridAdapter(context, pageSource);
            adapter.setReadInfo(readIdList, menuId);
            adapter.bindData(context, entity.getLists());
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    NewItem newsItem = new NewItem();
                    newsItem.setContentid(entity.getContent_id());
                    // The tapped cell's title turns grey at once, because the grid recolours from
                    // the read list only on its next bind. openDetail then records the read and
                    // starts the detail screen.
                    TextView titleView = (TextView) view.findViewById(androidx.core.R.id.title);
                    if (titleView != null)
                    {
                        titleView.setTextColor(context.getResources().getColor(com.zt.player.R.color.color_999999));
                    }
                    adapter.openDetail(position);
                }
            });
        }
    }
}
