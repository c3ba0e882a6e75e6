/*
 * Footer under a list item that shows a pinned tag, a status tag, a brand label and one info line
 * built from publish time, read count and author. bind is the entry point: it ignores a null item
 * and otherwise runs the four binders. Each binder sets visibility and text on its own child view,
 * and those views are looked up once after inflation.
 */
package com.drabetro.cloud.broken.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import lib.cloud.core.broke.BrokeStatusUtils;

import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.broken.entities.BrokeItem;
import com.drabetro.cloud.broken.entities.NewsBrokeSettingItem;
import com.drabetro.meizhou.R;

import java.text.DecimalFormat;

public class BrokeItemBottomView extends LinearLayout {

    protected TextView topTagView;
    private TextView tagView;
    private TextView infoView;
    private TextView brandView;

    public BrokeItemBottomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Generic wrapper so the field assignments need no casts; a wrong view type fails with
     * ClassCastException at the assignment.
     */
    private <T extends View> T findView(int resourceId) {
        return findViewById(resourceId);
    }

    public BrokeItemBottomView(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);

        initViews(context);
    }

    private String formatCount(int cont) {
        // Counts below 10000 print as they are. Larger ones are shown in units of ten thousand
        // with one decimal and a w suffix: 12345 gives 1.2w and 150000 gives 15.0w.
        if (cont < 10000) {
            return cont + "";
        } else {
            DecimalFormat formater = new DecimalFormat("#.0");
            return formater.format(cont / 10000.0) + "w";
        }
    }

    private void initViews(Context context) {
        LinearLayout.inflate(context, R.layout.broke_view_news_item_style_bottom, this);
        topTagView = findView(R.id.news_item_top_tag);
        tagView = findView(R.id.news_item_tag);
        infoView = findView(R.id.news_item_info);
        brandView = findView(R.id.news_item_brand);
    }

    private void bindInfo(BrokeItem news, NewsBrokeSettingItem newbrokeSettingItem) {
        String published;
        String pv;
        String author = "";
        if (TextUtils.isEmpty(news.getPublished())) {
            published = "";
        } else {
            published = news.getPublished() + " ";
        }
        // A read count of 0 hides this part.
        if (news.getPv() == 0) {
            pv = "";
        } else {
            pv = " " + getPvPrefixStr() + " " + formatCount(news.getPv()) + " ";
        }

        // The settings item must exist with is_show_pv 1 for the read count to show at all.
        if (newbrokeSettingItem == null || newbrokeSettingItem.getIs_show_pv() != 1) {
            pv = "";
        }

        if (!TextUtils.isEmpty(news.getAuthor())) {
            author = " " + news.getAuthor();
        }
        String tipsStr;
        // Two extra spaces go only between non-empty neighbours, so a missing part leaves no gap
        // in the middle; an author alone yields a single leading space.
        if (!TextUtils.isEmpty(published) && !TextUtils.isEmpty(pv) || !TextUtils.isEmpty(published) && !TextUtils.isEmpty(author)) {
            tipsStr = published + "  ";
        } else {
            tipsStr = published;
        }

        if (!TextUtils.isEmpty(pv) && !TextUtils.isEmpty(author)) {
            tipsStr = tipsStr + pv + "  ";
        } else {
            tipsStr = tipsStr + pv;
        }
        tipsStr = tipsStr + author;

        if (!TextUtils.isEmpty(tipsStr)) {
            infoView.setVisibility(VISIBLE);
            infoView.setText(tipsStr);
        } else {
            // INVISIBLE rather than GONE keeps the row height when there is no info.
            infoView.setVisibility(INVISIBLE);
        }
    }

    private void bindTag(BrokeItem news, boolean isStyle2) {
        tagView.setVisibility(VISIBLE);
        BrokeStatusUtils.setStatusView(getContext(), news.getStatus(), tagView, isStyle2);
    }

    private void bindTopTag(BrokeItem news, boolean isStyle2) {
        // Shown only for flag 1 and never in style 2.
        if (news.getFlag() == 1 && !isStyle2) {
            int radius = getResources().getDimensionPixelSize(R.dimen.DIMEN_1DP);
            int color = getResources().getColor(R.color.color_26e84827);
            topTagView.setBackground(ShapeUtils.createRectangleGradientDrawable(radius, color));
            topTagView.setVisibility(VISIBLE);
        } else {
            topTagView.setVisibility(GONE);
        }
    }

    private String getPvPrefixStr() {
        return getResources().getString(R.string.read);
    }

    private void setBrandViewStyle(BrokeItem item) {
        if(TextUtils.isEmpty(item.getBrand())) {
            brandView.setVisibility(GONE);
        }else {
            brandView.setVisibility(VISIBLE);
            brandView.setText(item.getBrand());
        }
    }

    public void bind(BrokeItem news, NewsBrokeSettingItem newbrokeSettingItem, boolean isStyle2) {
        // A null item leaves every child as it was last bound.
        if (news == null) {
            return;
        }
        bindTopTag(news, isStyle2);
        bindInfo(news,newbrokeSettingItem);
        bindTag(news, isStyle2);
        setBrandViewStyle(news);
    }
}
