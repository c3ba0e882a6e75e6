/*
 * Renders each NewBrokeItem as one list row in one of two presentations, chosen once by the
 * consultMode flag. In consult mode the view count is hidden, the department name is shown, and
 * the right-hand status tag comes from a different icon set. The constructor stores the flag and
 * passes the list to the base class's bindData. After that, createItemView fills a recycled or
 * newly inflated row from items. The left thumbnail area takes one of three states, decided by
 * whether a thumbnail URL exists and by the item's isflag value.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.broken.entities.NewBrokeItem;
import com.drabetro.cloud.views.CmsLinearLayout;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.StringUtils;
import com.cytero.librarys.utils.TimerUtils;

import java.util.List;

public class ConsultAdapter extends ItemListAdapter<NewBrokeItem> {

    /**
     * Fixed at construction and read on every row bind, so switching modes means building a new
     * adapter.
     */
    boolean consultMode;
    Context contextCopy;

    /**
     * The same context is kept in contextCopy and handed to bindData, so context and contextCopy refer
     * to the same object.
     */
    public ConsultAdapter(Context context,List<NewBrokeItem> items, boolean consultMode) {
        this.contextCopy = context;
        this.consultMode = consultMode;
        bindData(contextCopy, items);
    }

    @Override
    protected View createItemView(int i, View convertView, ViewGroup viewGroup) {
        // Recycled rows are cast straight to CmsLinearLayout, so convertView must be a row this
        // adapter inflated from adp_consult_item.
        CmsLinearLayout cmsLinearLayout = (CmsLinearLayout) convertView;
        BrokeViewHolder holder;
        if (cmsLinearLayout == null) {
            holder = new BrokeViewHolder();

            // Child views are looked up once per inflated row and cached in the holder stored as
            // the row's tag, so recycled rows skip findViewById.
            cmsLinearLayout = (CmsLinearLayout) LayoutInflater.from(context).inflate(R.layout.adp_consult_item, null);
            holder.titleView = (TextView) cmsLinearLayout.findViewById(R.id.item_news_middle_title);
            holder.leftLayout = cmsLinearLayout.findViewById(R.id.item_news_left_layout);
            holder.pvView = (TextView) cmsLinearLayout.findViewById(R.id.item_pv);
            holder.publishView = (TextView) cmsLinearLayout.findViewById(R.id.item_publish);
            holder.departmentView = (TextView) cmsLinearLayout.findViewById(R.id.item_department);
            holder.leftImageView = (ImageView) cmsLinearLayout.findViewById(R.id.item_news_left_image);
            holder.leftIconView = (ImageView) cmsLinearLayout.findViewById(R.id.item_news_left_icon);
            holder.rightTagView = (ImageView) cmsLinearLayout.findViewById(R.id.item_news_right_tag);
            holder.supervisionView = (ImageView) cmsLinearLayout.findViewById(R.id.supervision_item_left);
            holder.topIconView = (ImageView) cmsLinearLayout.findViewById(R.id.iv_totop);

            cmsLinearLayout.setTag(holder);
        } else {
            holder = (BrokeViewHolder) cmsLinearLayout.getTag();
        }

        // i comes from the list view and stays below getCount, which is the size of this same
        // items list.
        NewBrokeItem item = items.get(i);

        holder.titleView.setText(item.getTitle());

        String pv = item.getPv();
        // "0".endsWith(pv) is true when pv is "0" and also when it is the empty string, so the
        // count is hidden for those values and in consult mode. Otherwise it is formatted into the
        // browse_num string.
        if (StringUtils.isEmpty(pv) || pv == null || "0".endsWith(pv) || consultMode == true) {
            holder.pvView.setVisibility(View.GONE);
        } else {
            holder.pvView.setVisibility(View.VISIBLE);
            holder.pvView.setText(String.format(context.getResources().getString(R.string.browse_num), item.getPv()));
        }
        holder.publishView.setText(TimerUtils.friendly_time_broke(item.getCreated()));

        // Branches: no thumbnail and isflag 0 hides the whole left area; no thumbnail and isflag 1
        // shows the supervision drawable in the image slot; any thumbnail loads it with a
        // media-type icon and a supervision badge.
        if (StringUtils.isEmpty(item.getThumb()) && item.getIsflag() == 0) {
            holder.supervisionView.setVisibility(View.GONE);
            // Every branch sets each left-side view explicitly because rows are recycled, and a
            // view left visible by the previous item would otherwise show through.
            holder.leftLayout.setVisibility(View.GONE);
            holder.leftImageView.setVisibility(View.GONE);
            holder.leftIconView.setVisibility(View.GONE);
        } else if (StringUtils.isEmpty(item.getThumb()) && item.getIsflag() == 1) {
            //只有督办图标
            holder.supervisionView.setVisibility(View.GONE);
            holder.leftIconView.setVisibility(View.GONE);
            holder.leftLayout.setVisibility(View.VISIBLE);
            holder.leftImageView.setVisibility(View.VISIBLE);
            //设置图片
            holder.leftImageView.setImageResource(R.drawable.supervision_iv);
        } else {
            holder.leftLayout.setVisibility(View.VISIBLE);
            holder.leftImageView.setVisibility(View.VISIBLE);
            // parseType maps a non-numeric type to 2, which hides the icon. A number other than 1
            // to 4 matches no case and leaves leftIconView as the previous binding set it.
            int type = parseType(item.getType());
            switch (type) {
                case 1:
                    holder.leftIconView.setVisibility(View.GONE);
                    break;
                case 2:
                    holder.leftIconView.setVisibility(View.GONE);
                    break;
                case 3:
                    //audio
                    holder.leftIconView.setVisibility(View.VISIBLE);
                    holder.leftIconView.setBackgroundResource(R.drawable.broke_audio_tag);
                    break;
                case 4:
                    //video
                    holder.leftIconView.setVisibility(View.VISIBLE);
                    holder.leftIconView.setBackgroundResource(R.drawable.broke_video_tag);
                    break;

            }
            //督办图标
            if (item.getIsflag() == 1) {
                holder.supervisionView.setVisibility(View.VISIBLE);
            }else{
                holder.supervisionView.setVisibility(View.GONE);
            }
            // Loads the thumbnail with list options type 0, with loadfail_big_default_bg as the
            // fallback drawable.
            AppImageUtils.setNewsItemImage(contextCopy, item.getThumb(), holder.leftImageView, ImageOptionsUtils.getListOptions(0),R.drawable.loadfail_big_default_bg);
        }
        cmsLinearLayout.setTextView(holder.titleView);
        //区分咨询和问政
        if (consultMode) {
            // In this else branch consultMode is false, so getBaoLiaoTagIcon always receives false
            // here.
            holder.rightTagView.setImageResource(ActivityUtils.getConsultTwoTagIcon(item.getStatus()));
        } else {
            holder.rightTagView.setImageResource(ActivityUtils.getBaoLiaoTagIcon(item.getStatus(), consultMode));
        }
        //咨询显示部门名称
        if (consultMode) {
            // The department is set or hidden on every bind so a recycled row never keeps the
            // other mode's state.
            holder.departmentView.setVisibility(View.VISIBLE);
            holder.departmentView.setText(item.getGroupname());
        }else{
            holder.departmentView.setVisibility(View.GONE);
        }
        //置顶否
        if(item.getIstop() == 1){
            // Only istop == 1 shows the top icon; any other value hides it.
            holder.topIconView.setVisibility(View.VISIBLE);
        }else{
            holder.topIconView.setVisibility(View.GONE);
        }
        return cmsLinearLayout;
    }

    /**
     * Integer.valueOf throws NumberFormatException for null or non-numeric text, and the catch
     * maps that to 2. For example, "3" gives 3 and "abc" gives 2.
     */
    public int parseType(String type) {
        int t;
        try {
            t = Integer.valueOf(type);
        } catch (Exception e) {
            e.printStackTrace();
            t = 2;
        }
        return t;
    }

    /**
     * Holds the child views of one row, attached to that row as its tag.
     */
    private class BrokeViewHolder {
        private TextView titleView, pvView, departmentView;
        private TextView publishView;
        private ImageView leftImageView, rightTagView;
        private ImageView leftIconView;
        private View leftLayout;
        private ImageView supervisionView,topIconView;
    }
}
