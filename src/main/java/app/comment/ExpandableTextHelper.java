/*
 * Measures the text with a StaticLayout at screen width minus 30dp. When the text runs past the
 * line limit, it builds two SpannableStrings: the full text ending in a collapse icon, and a
 * truncated text ending in an expand icon. Each carries a ClickableSpan that swaps the TextView to
 * the other version and updates the expanded flag, which callers read back through isExpanded and
 * later pass in as savedExpandState. getInstance returns one shared instance, so that flag follows
 * whichever TextView was last applied or clicked.
 */
package app.comment;

import android.content.Context;
import android.text.Layout;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.DensityUtil;

// 折叠文本工具类
public class ExpandableTextHelper {
    
    /**
     * Reassigned on every getInstance call, and always to the application context rather than the
     * caller's context.
     */
    private static Context appContext;
    private static ExpandableTextHelper instance;
    /**
     * There is one flag for the shared instance: applyText sets it and the click spans toggle it,
     * so with several TextViews it tracks only the last one touched.
     */
    private boolean expanded;

    public static ExpandableTextHelper getInstance(Context context) {
        appContext = context.getApplicationContext();
        if (instance == null) {
            instance = new ExpandableTextHelper();
        }
        return instance;
    }

    /**
     * 应用文本折叠效果
     * @param savedExpandState 保存的展开状态
     * @param textView 目标TextView
     * @param maxLines 最大显示行数
     * @param content 原始文本内容
     */
    public void applyText(boolean savedExpandState, final TextView textView, int maxLines, String content) {
        expanded = savedExpandState;
        // LinkMovementMethod is what lets the ClickableSpans below receive taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight hides the pressed-span background.
        textView.setHighlightColor(ContextCompat.getColor(appContext, R.color.color_transparent));

        TextPaint textPaint = textView.getPaint();
        int availableWidth = appContext.getResources().getDisplayMetrics().widthPixels;
        // The width comes from the screen, not the view, so line breaks only match a TextView that
        // spans the screen less this margin, e.g. 1080px minus a 90px margin leaves 990px.
        availableWidth -= DensityUtil.dip2px(appContext, 30.0F);
        StaticLayout staticLayout = new StaticLayout(content, textPaint, availableWidth, Layout.Alignment.ALIGN_NORMAL, 1.5f, 0.0f, false);

        // Only text wrapping past maxLines gets the toggle; shorter text is set plainly.
        if (staticLayout.getLineCount() > maxLines) {
            // 创建展开状态文本
            String expandText = content + "    " + appContext.getString(R.string.pack_up);
            final SpannableString expandedText = new SpannableString(expandText);
            // 创建折叠状态文本
            String collapseText = content.substring(0, Math.max(0, staticLayout.getLineStart(maxLines) - 3)) + "...    " + appContext.getString(R.string.my_question_an);
            final SpannableString collapsedText = new SpannableString(collapseText);
            // Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE and alignment 1 is ALIGN_BASELINE; the icon
            // covers the last two characters of the label.
            expandedText.setSpan(new ImageSpan(appContext, R.drawable.retract_icon, 1),
                    expandText.length() - 2, expandText.length(), 33);

            // 添加点击事件
            expandedText.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // Both versions are final captures, so toggling swaps them without measuring
                    // again.
                    textView.setText(collapsedText);
                    expanded = false;
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Replaces the default link look with a fixed colour and no underline.
                    ds.setColor(ContextCompat.getColor(appContext, R.color.color_00AEFF));
                    ds.setUnderlineText(false);
                }
            }, expandText.length() - 2, expandText.length(), 33);

            collapsedText.setSpan(new ImageSpan(appContext, R.drawable.open_icon, 1),
                    collapseText.length() - 2, collapseText.length(), 33);

            // 添加点击事件
            collapsedText.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    textView.setText(expandedText);
                    expanded = true;
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(ContextCompat.getColor(appContext, R.color.color_00AEFF));
                    ds.setUnderlineText(false);
                }
            }, collapseText.length() - 2, collapseText.length(), 33);

            // 根据保存的状态设置文本
            if (savedExpandState) {
                textView.setText(expandedText);
            } else {
                textView.setText(collapsedText);
            }
        } else {
            textView.setText(content);
        }
    }

    /**
     * Reflects the last applyText or click on any TextView served by this instance.
     */
    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
