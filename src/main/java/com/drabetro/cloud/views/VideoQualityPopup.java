/*
 * Builds a small vertical popup listing the video qualities the given entity offers and shows it
 * just above an anchor view. When items are built, the anchor's tag is read as the current quality
 * so that item is grey, and highlightQuality recolours them each time showQualityMenu opens the
 * popup. Tapping an item dismisses the popup and passes its quality code and view to the listener,
 * while tapping the background only dismisses. When the entity is null or offers neither hd nor
 * ed, nothing is built and showQualityMenu and dismiss do nothing.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drabetro.cloud.entities.VideoQualityEntity;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.StringUtils;

/**
 * 视频清晰度切换栏
 */

public class VideoQualityPopup {
    private PopupWindow popupWindow;
    private View anchorView;
    private QualitySelectListener listener;
    private TextView standardView;
    private TextView highView;
    private TextView higherView;

    /**
     * 构建清晰度菜单
     *
     * @param context context
     * @param anchor  锚定视图
     * @param entity  清晰度数据
     */

    public VideoQualityPopup(Context context, View anchor, VideoQualityEntity entity) {
        // Returning here leaves popupWindow and anchorView null, which showQualityMenu and dismiss
        // both check before use.
        if (entity == null || (StringUtils.isEmpty(entity.getHd()) && StringUtils.isEmpty(entity.getEd()))) {
            return;
        }
        this.anchorView = anchor;
        buildPopup(context, entity);
    }

    private TextView createQualityItem(Context context, int quality) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP);
        layoutParams.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP);
        TextView item = new TextView(context);
        // A non-null anchor's tag must hold an Integer quality code, since it is unboxed here;
        // with no anchor the -1 fallback matches no item, so every item starts white.
        int currentQuality = anchorView != null ? (Integer) anchorView.getTag() : -1;
        if (currentQuality == quality) {
            item.setTextColor(context.getResources().getColor(R.color.color_aaaaaa));
        } else {
            item.setTextColor(0xFFFFFFFF);
        }
        item.setGravity(Gravity.CENTER);
        item.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        // 0: 标清, 1: 高清, 2: 超清
        switch (quality) {
            // Outer items get 7dp on their outer edge, top for quality 2 at the top and bottom for
            // quality 0 at the bottom, and the middle item gets 10dp on both sides.
            case 0:
                item.setText(R.string.video_standard);
                standardView = item;
                layoutParams.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_7DP);
                break;
            case 1:
                item.setText(R.string.video_high);
                highView = item;
                layoutParams.topMargin = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP);
                layoutParams.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP);
                break;
            case 2:
                item.setText(R.string.video_higher);
                higherView = item;
                layoutParams.topMargin = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_7DP);
                break;
        }
        item.setLayoutParams(layoutParams);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before notifying, and hands over the clicked view along with its
                // quality code.
                dismiss();
                if (listener != null) {
                    listener.onQualitySelected(quality, item);
                }
            }
        });
        return item;
    }

    private void buildPopup(Context context, VideoQualityEntity entity) {
        LinearLayout contentView = new LinearLayout(context);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        contentView.setOrientation(LinearLayout.VERTICAL);
        contentView.setBackgroundColor(context.getResources().getColor(R.color.color_66000000));

        // Items are added highest quality first: ed as 2, then hd as 1, then standard as 0, which
        // is always present.
        if (!StringUtils.isEmpty(entity.getEd())) {
            contentView.addView(createQualityItem(context, 2));
        }
        if (!StringUtils.isEmpty(entity.getHd())) {
            contentView.addView(createQualityItem(context, 1));
        }
        contentView.addView(createQualityItem(context, 0));
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Measuring now gives the content height that showQualityMenu needs for its offset before
        // the popup has ever been laid out.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // A non-null background together with outside touch and focus lets a tap outside the popup
        // or the back key close it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public void setOnQualitySelectedListener(QualitySelectListener listener) {
        this.listener = listener;
    }

    public void highlightQuality(int quality) {
        if (standardView != null) {
            // The chosen quality gets color_aaaaaa and the others white; items that were never
            // created stay null and are skipped.
            standardView.setTextColor(quality != 0 ? 0xFFFFFFFF : anchorView.getResources().getColor(R.color.color_aaaaaa));
        }
        if (highView != null) {
            highView.setTextColor(quality != 1 ? 0xFFFFFFFF : anchorView.getResources().getColor(R.color.color_aaaaaa));
        }
        if (higherView != null) {
            higherView.setTextColor(quality != 2 ? 0xFFFFFFFF : anchorView.getResources().getColor(R.color.color_aaaaaa));
        }
    }

    public void showQualityMenu(int curQuality) {
        // Does nothing while already showing, so repeated taps on the anchor do not stack popups.
        if (popupWindow == null || popupWindow.isShowing()) return;
        highlightQuality(curQuality);
        // The y offset lifts the popup by its own height plus the anchor's: with a 40 px anchor
        // and a 300 px popup it is -340, moving the popup's top from the anchor's bottom to 300 px
        // above the anchor's top, so its bottom meets the anchor. The x offset shifts it 10dp
        // left.
        popupWindow.showAsDropDown(anchorView, -anchorView.getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP),
                -popupWindow.getContentView().getMeasuredHeight() - anchorView.getHeight());
    }

    public interface QualitySelectListener {
        void onQualitySelected(int quality, TextView textView);
    }
}
