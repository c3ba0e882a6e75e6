package app.crypto;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import com.cytero.librarys.utils.BgTool;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.meizhou.R;

/**
 * The small type label of a news row: a layout holding the label text and an icon-font view.
 * type is the item's appid, or one of the codes below; colorRes is a colour resource for the label,
 * -1 for the theme colour.
 */
public class TagStyler {

    /** An identified ad (poster with has_ident). */
    public static final int TYPE_AD = -2;
    /** An item pinned on top. */
    public static final int TYPE_ON_TOP = -9;
    /** The audio item that is playing now. */
    public static final int TYPE_AUDIO_PLAYING = -10;

    /**
     * Draws the label in its border style, not filled.
     */
    public static void applyTagStyle(Context context, View tagLayout, TextView tagView, TextView iconView, int type, int colorRes) {
        applyTagStyleWithFlag(context, tagLayout, tagView, iconView, type, colorRes, false);
    }

    /**
     * filled: the label is drawn on a solid theme-coloured background (over a picture) instead of
     * a border in the label colour. An appid without a label hides the layout.
     */
    public static void applyTagStyleWithFlag(Context context, View tagLayout, TextView tagView, TextView iconView, int type, int colorRes, boolean filled) {
        int textRes = getTagText(type);
        // A type with no label string hides the whole layout, and nothing else is styled.
        if (textRes == 0) {
            tagLayout.setVisibility(View.GONE);
            return;
        }
        tagLayout.setVisibility(View.VISIBLE);
        tagView.setText(textRes);
        // Here colorRes -1 means the theme colour; any other value must be a colour resource id.
        int color = colorRes == -1 ? ActivityUtils.getThemeColor(context) : context.getResources().getColor(colorRes);
        tagView.setTextColor(color);
        // Type 5 and TYPE_AUDIO_PLAYING share the audio text but get different icons. Every other
        // type hides the icon.
        if (type == TYPE_AUDIO_PLAYING || type == 5) {
            iconView.setVisibility(View.VISIBLE);
            BgTool.setTextColorAndIcon(context, iconView, type == TYPE_AUDIO_PLAYING ? R.string.text_icon_listen : R.string.text_icon_audio_not_play);
            iconView.setTextColor(color);
        } else {
            iconView.setVisibility(View.GONE);
        }
        Drawable background = tagLayout.getBackground();
        // A background that is not a GradientDrawable is left as it is.
        if (background instanceof GradientDrawable) {
            // mutate() gives this view its own drawable state. Without it, recolouring would show
            // on other views whose background came from the same resource.
            GradientDrawable drawable = (GradientDrawable) background.mutate();
            int stroke = (int) context.getResources().getDimension(R.dimen.DIMEN_D5P);
            // Filled ignores colorRes for the background and stroke; the text keeps the label
            // colour.
            if (filled) {
                int theme = ActivityUtils.getThemeColor(context);
                drawable.setColor(theme);
                drawable.setStroke(stroke, theme);
            } else {
                drawable.setColor(Color.TRANSPARENT);
                drawable.setStroke(stroke, color);
            }
        }
    }

    /**
     * Returns a string resource id, or 0 for types without a label.
     */
    private static int getTagText(int type) {
        switch (type) {
            case TYPE_AD:
                return R.string.ad;
            case TYPE_ON_TOP:
                return R.string.ontop;
            case TYPE_AUDIO_PLAYING:
            case 5:
                return R.string.audio;
            case 2:
                return R.string.gallery;
            case 3:
                return R.string.link;
            case 4:
                return R.string.video;
            case 8:
                return R.string.vote;
            case 10:
                return R.string.special;
            case 11:
                return R.string.live;
            case 12:
                return R.string.activity;
            case 13:
                return R.string.survey;
            case 308:
                return R.string.platform_account;
            case 700:
                return R.string.political_official_account;
            default:
                return 0;
        }
    }

    /**
     * A null drawable is ignored.
     */
    public static void setDrawableColor(GradientDrawable drawable, int color) {
        if (drawable != null) {
            drawable.setColor(color);
        }
    }

    /**
     * A null drawable is ignored.
     */
    public static void setDrawableStroke(GradientDrawable drawable, int width, int color) {
        if (drawable != null) {
            drawable.setStroke(width, color);
        }
    }
}
