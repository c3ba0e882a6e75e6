/*
 * Supplies wheel item views that show one line of text per index, leaving subclasses to give the
 * item count and each item's text. getItemView builds or reuses a view through createView, finds
 * its text view through getTextView and fills it. It applies the default look from
 * configureTextView only when items are plain TextViews created in code, which is item resource
 * -1.
 */
package com.drabetro.cloud.utils.wheelview.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabetro.meizhou.R;

public abstract class AbstractWheelAdapter extends WheelAdapter {
    /**
     * Opaque grey in ARGB form. This and textSize are applied only by configureTextView, and
     * setTextSize treats the size as scaled pixels.
     */
    private int textColor = 0xFF9C9C9C;
    private int textSize = 13;
    protected Context context;
    protected LayoutInflater inflater;
    protected int itemResource;
    protected int itemTextResource;
    protected int dropDownItemResource;
    int itemPadding;

    protected AbstractWheelAdapter(Context context) {
        // Item resource -1 makes each item a plain TextView built in code. The chained text
        // resource 0 then means that view itself receives the text.
        this(context, -1);
    }

    protected AbstractWheelAdapter(Context context, int itemResource) {
        this(context, itemResource, 0);
    }

    protected AbstractWheelAdapter(Context context, int itemResource,
                                   int itemTextResource) {
        this.context = context;
        this.itemResource = itemResource;
        this.itemTextResource = itemTextResource;

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Top and bottom padding in pixels for code-built items, read once from a dimension
        // resource.
        itemPadding = (int) context.getResources().getDimension(R.dimen.DIMEN_10DP);
    }

    private TextView getTextView(View view, int textResource) {
        TextView text = null;
        try {
            // Returns null when no text id is given and the view is not itself a TextView;
            // getItemView then leaves that view without text.
            if (textResource == 0 && view instanceof TextView) {
                text = (TextView) view;
            } else if (textResource != 0) {
                text = (TextView) view.findViewById(textResource);
            }
        } catch (ClassCastException e) {
            Log.e("AbstractWheelAdapter", "You must supply a resource ID for a TextView");
            throw new IllegalStateException(
                    "AbstractWheelAdapter requires the resource ID to be a TextView",
                    e);
        }
        return text;
    }

    // -1 creates a plain TextView, 0 creates no view, anything else is a layout resource
    private View createView(int resource, ViewGroup parent) {
        switch (resource) {
            case 0:
                return null;
            case -1:
                return new TextView(context);
            default:
                return inflater.inflate(resource, parent, false);
        }
    }

    @Override
    public View getItemView(int index, View convertView, ViewGroup parent) {
        // Any index outside 0 to count minus 1 yields null, so with a count of 0 every index
        // yields null.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        if (convertView == null) {
            convertView = createView(itemResource, parent);
        }
        TextView textView = getTextView(convertView, itemTextResource);
        if (textView != null) {
            CharSequence txt = getItemText(index);
            // A null item text is shown as an empty string, so a recycled view never keeps the
            // text of its previous item.
            if (txt == null) {
                txt = "";
            }
            textView.setText(txt);

            // Inflated layouts keep their own styling; only code-built TextViews receive the
            // default colour, size, padding and font.
            if (itemResource == -1) {
                configureTextView(textView);
            }
        }
        return convertView;
    }

    @Override
    public View getEmptyView(View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = createView(dropDownItemResource, parent);
        }
        if (dropDownItemResource == -1 &&
                (convertView instanceof TextView)) {
            configureTextView((TextView) convertView);
        }
        return convertView;
    }

    protected void configureTextView(TextView view) {
        view.setTextColor(textColor);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(textSize);
        view.setLines(1);
        view.setPadding(0, itemPadding, 0, itemPadding);
        view.setEllipsize(TextUtils.TruncateAt.END);
        view.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
    }

    @Override
    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);
}
