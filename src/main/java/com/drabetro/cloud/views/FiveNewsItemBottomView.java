/*
 * Renders the footer line under a news list item: a text of publish time, read count and source, a
 * hot icon, a pinned tag and a content-type tag. bindItem first makes every piece visible and then
 * hides what the item lacks, so a reused row does not keep the previous item's state. setTimeChain
 * changes how setInfoText joins the parts, and formatCount shortens large counts using a
 * ten-thousand unit.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.BgTool;
import com.cytero.librarys.views.refresh.RecyclerViewWithHeaderFooter;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class FiveNewsItemBottomView extends LinearLayout {

    /**
     * When true, setInfoText drops the time and shows only the source followed by the read count.
     */
    protected boolean timeChain;
    protected TextView topTagView;
    protected TextView hotView;

    private TextView infoView;
    private TextView tagView;

    public FiveNewsItemBottomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FiveNewsItemBottomView(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        initView(context);
    }

    private <T extends View> T findTypedView(int id) {
        return (T) findViewById(id);
    }

    /**
     * Counts under 10000 print as they are; larger ones are divided by 10000, rounded half-up to
     * one decimal, and a trailing .0 removed. So 15000 gives 1.5, 10000 gives 1, and 99999 rounds
     * to 10.0 and then 10, each followed by the ten-thousand string. Negative counts take the
     * first branch.
     */
    public static String formatCount(Context context, int count) {
        if (count < 10000) {
            return count + "";
        } else {
            DecimalFormat df = new DecimalFormat("#.0");
            df.setRoundingMode(RoundingMode.HALF_UP);
            String format = df.format(count / 10000.0);
            if (format.endsWith(".0")) {
                format = format.replace(".0", "");
            }
            return format + context.getString(R.string.ten_thousand);
        }
    }

    private String getReadLabel(int appId) {
        return getResources().getString(R.string.read);
    }

    private void initView(Context context) {
        View.inflate(context, R.layout.five_view_news_item_style_bottom, this);

        hotView = findTypedView(R.id.news_item_hot);
        infoView = findTypedView(R.id.news_item_info);
        tagView = findTypedView(R.id.news_item_tag);
        topTagView = findTypedView(R.id.news_item_top_tag);
    }

    /**
     * A non-zero poster id marks an ad and wins over the app id. Every other path clears the
     * background so that a reused view does not keep the ad's shaded box; app ids not listed below
     * hide the tag.
     */
    private void setTagText(NewItem newItem, TextView tv) {
        if (newItem.getPoster_id() != 0) {
            tv.setText(R.string.ad);
            tv.setBackground(ShapeUtils.createRectangleGradientDrawable(getResources().getDimensionPixelSize(R.dimen.DIMEN_1DP), getResources().getColor(R.color.color_ededed)));
            return;
        }
        tv.setBackgroundColor(Color.TRANSPARENT);
        switch (newItem.getAppid()) {
            case 2:
                tv.setText(R.string.gallery);
                break;
            case 3:
                tv.setText(R.string.link);
                break;
            case 4:
                tv.setText(R.string.video);
                break;
            case 5:
                tv.setText(R.string.audio);
                break;
            case 11:
                tv.setText(R.string.live);
                break;
            case 8:
                tv.setText(R.string.vote);
                break;
            case 12:
                tv.setText(R.string.activity);
                break;
            case 13:
                tv.setText(R.string.survey);
                break;
            case 10:
                tv.setText(R.string.special);
                break;
            case 308:
                tv.setText(R.string.platform_account);
                break;
            case 700:
                tv.setText(R.string.political_official_account);
                break;
            default:
                tv.setVisibility(GONE);
                break;
        }

    }

    /**
     * Views are made visible first because the later steps only ever hide; without this, a view
     * hidden for one item would stay hidden for the next.
     */
    public void bindItem(RecyclerViewWithHeaderFooter recyclerView, NewItem item, RecyclerView.ViewHolder baseItem) {
        if (item == null) {
            return;
        }
        infoView.setVisibility(VISIBLE);
        hotView.setVisibility(VISIBLE);
        topTagView.setVisibility(VISIBLE);
        tagView.setVisibility(VISIBLE);
        String time = TextUtils.isEmpty(item.getPublished()) ? "" : item.getPublished() + " ";
        // A zero view count leaves the read part empty; 12345 views becomes the read label, 1.2
        // and the unit, padded with spaces.
        String hit = item.getPv() == 0 ? "" : " " + getReadLabel(item.getAppid()) + " " + formatCount(getContext(), item.getPv()) + " ";
        String source = TextUtils.isEmpty(item.getSource()) ? "" : " " + item.getSource();
        setInfoText(time, hit, source);

        BgTool.setTextColorAndIcon(getContext(), hotView, R.string.text_icon_five_hot_content);
        hotView.setVisibility(item.is_hot_content() ? VISIBLE : GONE);
        // Pinned items keep the tag with its layout text, or the text set by setRecommendStyle;
        // unpinned items hide it.
        if (item.getOntop() == 0) {
            topTagView.setVisibility(GONE);
        }
        setTagText(item, tagView);
    }

    public void setInfoText(String time, String hit, String source){
	    String content;
	    // Time-chain mode trims the source and puts it before the read count, ignoring the time.
	    // Otherwise the parts join in time, read, source order, with two extra spaces between
	    // parts that are present: time 10:00 and source X with no reads give 10:00, the spaces,
	    // then X.
	    if (timeChain) {
            if(!TextUtils.isEmpty(source)){
                source = source.trim() + " ";
            }
		    content = source + hit;
	    } else {
		    content = time;
		    if (!TextUtils.isEmpty(content)
				    && (!TextUtils.isEmpty(hit) || !TextUtils.isEmpty(source))) {
			    content = content + "  ";
		    }
		    content = content + hit;
		    if (!TextUtils.isEmpty(hit) && !TextUtils.isEmpty(source)) {
			    content = content + "  ";
		    }
		    content = content + source;
	    }
	    if (!TextUtils.isEmpty(content)) {
		    infoView.setText(content);
	    } else {
		    // Empty text makes the info view invisible while it still takes its space; bindItem
		    // makes it visible again on the next bind.
		    infoView.setVisibility(INVISIBLE);
	    }
    }


    /**
     * Show recommend tag
     */
    public void setRecommendStyle() {
        // Changes only the tag text and hides the hot icon; bindItem sets the hot icon again, so
        // this must run after bindItem to hold, and an item with ontop 0 still hides the tag.
        hotView.setVisibility(View.GONE);
        topTagView.setText(R.string.recommed);
    }

    public void setTimeChain(boolean timeChain) {
        this.timeChain = timeChain;
    }
}
