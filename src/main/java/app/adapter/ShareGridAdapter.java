/*
 * Builds the list of share targets for a four-column share grid and renders each target as an icon
 * and text cell. The list is assembled once in the constructor. It holds module 8 unless shareType
 * is 10016 or -4, then one module for each ShareSDK platform that is available (1 to 5), then
 * module 6 always, then the collect module 7 when isCollect is true. setCollected later flips
 * module 7's state and redraws, and the cell binder swaps module 7's icon and colour to match.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import app.crypto.ScreenUtils;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.ShareModuleEntity;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.BgTool;

import java.util.ArrayList;
import java.util.List;

public class ShareGridAdapter extends ItemListAdapter<ShareModuleEntity> {
    private int shareType;

    public ShareGridAdapter(Context context, boolean isCollect) {
        buildModules(context, isCollect);
    }

    private void buildModules(Context context, boolean isCollect) {
        List<ShareModuleEntity> modules = new ArrayList<ShareModuleEntity>();
        switch (shareType) {
            case 10016:
            case -4:
                break;
            default:
                modules.add(new ShareModuleEntity(8));
                break;
        }
        // Each platform is added only when ShareSDK returns it, so the order is fixed but missing
        // platforms leave no gap. For example, with only Wechat and QQ available and isCollect
        // true, the list is 8, 1, 4, 6, 7.
        if (ShareSDK.getPlatform(Wechat.NAME) != null) {
            modules.add(new ShareModuleEntity(1));
        }
        if (ShareSDK.getPlatform(WechatMoments.NAME) != null) {
            modules.add(new ShareModuleEntity(2));
        }
        if (ShareSDK.getPlatform(SinaWeibo.NAME) != null) {
            modules.add(new ShareModuleEntity(3));
        }
        if (ShareSDK.getPlatform(QQ.NAME) != null) {
            modules.add(new ShareModuleEntity(4));
        }
        if (ShareSDK.getPlatform(QZone.NAME) != null) {
            modules.add(new ShareModuleEntity(5));
        }

        modules.add(new ShareModuleEntity(6));

        // 收藏
        if (isCollect) {
            modules.add(new ShareModuleEntity(7));
        }

        // context and items are assigned directly on the inherited fields, which replaces any
        // earlier list.
        this.context = context;
        this.items = modules;
    }

    @Override
    protected View createItemView(int position, View convertView, ViewGroup parent) {
        ShareHolder holder;

        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.five_share_gridview_item, parent, false);
            // Each cell is a quarter of the screen width, so four cells fit across a full-width
            // grid.
            convertView.setLayoutParams(new AbsListView.LayoutParams(ScreenUtils.getScreenWidth(context) / 4, AbsListView.LayoutParams.WRAP_CONTENT));
            holder = new ShareHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ShareHolder) convertView.getTag();
        }

        holder.bind(items.get(position));

        return convertView;
    }

    private class ShareHolder {
        TextView iconView;
        TextView textView;

        ShareHolder(View convertView) {
            iconView = (TextView) convertView.findViewById(R.id.share_image);
            textView = (TextView) convertView.findViewById(R.id.share_text);
        }

        void bind(ShareModuleEntity entity) {
            iconView.setBackgroundResource(entity.drawableId);
            textView.setText(entity.textId);
            // The collect cell draws its icon as text. It uses the uncollected string in dark grey
            // by default, or the collected string in the theme colour when isCollected is set.
            // Other types keep the static icon and label from the entity.
            if (entity.type == 7) {
                int textId = R.string.text_icon_five_uncollected;
                int color = context.getResources().getColor(R.color.color_333333);
                if (entity.isCollected) {
                    textId = R.string.text_icon_five_collected;
                    color = ActivityUtils.getThemeColor(context);
                }
                BgTool.setTextColorAndIcon(context, iconView, textId, textId);
                iconView.setTextColor(color);
            }
        }
    }

    public void setCollected(boolean isCollected) {
        // Only the first type-7 module is updated, and the grid is refreshed even if there is no
        // such module.
        for (ShareModuleEntity module : items) {
            if (module.type == 7) {
                module.isCollected = isCollected;
                break;
            }
        }
        notifyDataSetChanged();
    }
}
