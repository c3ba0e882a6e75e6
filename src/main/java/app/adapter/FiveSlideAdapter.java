package app.adapter;

import android.content.Context;

/**
 * Slides of the five template: every slide is a flat, full-width 16:9 card.
 */
public class FiveSlideAdapter extends CardSlideAdapter {

    public FiveSlideAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getColumnCount() {
        // One column makes every card full width.
        return 1;
    }
}
