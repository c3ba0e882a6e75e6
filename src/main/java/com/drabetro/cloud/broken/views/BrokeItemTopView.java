/*
 * Shows a feed item's title and, for audio items, appends an icon string drawn in a separate
 * typeface. It then passes the item's read flag to ReadedItemDao to colour the title.
 */
package com.drabetro.cloud.broken.views;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TypefaceSpan;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.broken.entities.BrokeItem;
import com.drabetro.cloud.views.CustomTypefaceSpan;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.BgTool;

import app.dao.ReadedItemDao;

public class BrokeItemTopView extends RelativeLayout {
    private TextView titleView;

    public BrokeItemTopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BrokeItemTopView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        RelativeLayout.inflate(getContext(), R.layout.broke_view_news_item_style_top, this);
        titleView = (TextView) findViewById(R.id.news_item_title);
    }

    /**
     * A null item leaves the previously bound title in place.
     */
    public void bindItem(BrokeItem item) {
        if (item == null) {
            return;
        }
        String text = item.getTitle() == null ? "" : item.getTitle();
        // length marks where the original title ends, so the spans can split the title from the
        // appended icon.
        int length = TextUtils.isEmpty(text) ? 0 : text.length();
        if (item.isAudio()) {
            text += getContext().getString(R.string.text_icon_audio_not_play);
        }
        int textLength = TextUtils.isEmpty(text) ? 0 : text.length();
        // 标题用默认字体，追加的音频图标用图标字体
        SpannableString spannable = new SpannableString(text);
        TypefaceSpan span1 = new TypefaceSpan("default");
        CustomTypefaceSpan span2 = new CustomTypefaceSpan("custom", BgTool.getTypeFace(getContext(), true));
        // For non-audio items the second span covers the empty range from length to length, so
        // only the title span has an effect.
        spannable.setSpan(span1, 0, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannable.setSpan(span2, length, textLength, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        titleView.setText(spannable);
        ReadedItemDao.setReadedColor(getContext(), item.getIsReaded(), titleView);
    }
}
