/*
 * Renders news items as two-column grid cells, each with a 16:9 thumbnail and a title that turns
 * grey once the item has been read. The constructor fixes the cell width from the screen width.
 * setReadInfo must supply the read-id list and menu id before rows are drawn or opened.
 * createItemView checks that list, and openDetail adds to it and saves it through ReadIdStore
 * under that menu id. The list is the caller's own object, so any change is seen by everyone
 * holding it.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.comment.ReadIdStore;
import app.crypto.ScreenUtils;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.views.CircularCoverView;
import com.drabetro.cloud.views.CmsRelativeLayout;
import com.drabetro.meizhou.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class NewsGridAdapter extends ItemListAdapter<NewItem>
{
    private int itemWidth;

    private ArrayList<String> readIds;
    private int menuId;
    private String pageSource;

    public NewsGridAdapter(Context context,String pageSource)
    {
        this.context = context;
        int screenWidth = ScreenUtils.getScreenWidth(context);
        // Half the screen width after subtracting the DIMEN_30DP dimension. For example, a 1080 px
        // screen with a 90 px dimension gives (1080 - 90) / 2 = 495 px per cell.
        itemWidth = (screenWidth - context.getResources().getDimensionPixelSize(R.dimen.DIMEN_30DP)) / 2;
        this.pageSource=pageSource;
    }

    @Override
    protected View createItemView(int position, View convertView, ViewGroup parent)
    {
        final NewItem item = items.get(position);
        NewsItemHolder holder;
        // The tag type is checked as well, so a recycled view carrying some other tag is inflated
        // afresh instead of failing the cast.
        if (convertView == null || !(convertView.getTag() instanceof NewsItemHolder))
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.readme_video_news_item, parent, false);
            holder = new NewsItemHolder(convertView);
            convertView.setTag(holder);
        }
        else
        {
            holder = (NewsItemHolder) convertView.getTag();
        }

        holder.titleView.setText(item.getTitle());
        // Both colours are set on every bind because a recycled cell may still carry the grey of
        // an item that was read.
        if (ReadIdStore.isInList(item.getContentid(), readIds))
        {
            holder.titleView.setTextColor(context.getResources().getColor(com.zt.player.R.color.color_999999));
        }
        else
        {
            holder.titleView.setTextColor(context.getResources().getColor(R.color.color_1e1e1e));
        }
        ImageLoader.getInstance().displayImage(item.getThumb(), holder.thumbView, ImageOptionsUtils.getListOptions(8));
        convertView.setLayoutParams(new AbsListView.LayoutParams(itemWidth, AbsListView.LayoutParams.WRAP_CONTENT));
        // Thumbnail and cover share one params object whose height is itemWidth * 9 / 16 in
        // integer maths; a 495 px cell gives 278 px.
        RelativeLayout.LayoutParams  lp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,itemWidth*9/16);
        holder.thumbView.setLayoutParams(lp);
        holder.coverView.setLayoutParams(lp);
        holder.thumbView.setScaleType(ImageView.ScaleType.FIT_XY);
        return convertView;
    }

    public void openDetail(int position)
    {
        NewItem item = items.get(position);
        // Ids already in the list are skipped, so the store is written only the first time an item
        // is opened.
        if (!readIds.contains(item.getContentid()))
        {
            readIds.add(item.getContentid());
            ReadIdStore.saveReadIds(context, readIds, menuId);
        }
        // The page source is stamped on the item just before the detail screen receives the whole
        // list and the tapped position.
        item.setPageSource(pageSource);
        ActivityUtils.startNewsDetailActivity(context, position, items);
    }

    private class NewsItemHolder
    {
        ImageView thumbView;
        TextView titleView;
        CircularCoverView coverView;

        NewsItemHolder(View view)
        {
            thumbView = (ImageView) view.findViewById(R.id.news_thumb);
            titleView = (TextView) view.findViewById(androidx.core.R.id.title);
            coverView=(CircularCoverView) view.findViewById(R.id.cover_view);
            ((CmsRelativeLayout) view).setTextView(titleView);
        }
    }

    public void setReadInfo(ArrayList<String> readIds, int menuId)
    {
        this.readIds = readIds;
        this.menuId = menuId;
    }
}
