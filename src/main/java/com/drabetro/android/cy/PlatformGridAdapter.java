package com.drabetro.android.cy;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import cn.sharesdk.framework.Platform;

/**
 * The share platforms a comment can go to, by name. A tap asks the platform for its user; the
 * answer comes back to the comment screen (onComplete binds that user, then sends the comment).
 */
class PlatformGridAdapter extends BaseAdapter {
    private final DrabeTroCyComment activity;
    private final List<Platform> platforms;

    PlatformGridAdapter(DrabeTroCyComment activity, List<Platform> platforms) {
        this.activity = activity;
        this.platforms = platforms;
    }

    @Override
    public int getCount() {
        return platforms.size();
    }

    @Override
    public Platform getItem(int position) {
        return platforms.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is a TextView.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
        final Platform platform = platforms.get(position);
        view.setGravity(Gravity.CENTER);
        // 48 dp turned into pixels; at density 2.0 that is 96 px.
        view.setMinHeight((int) (48 * activity.getResources().getDisplayMetrics().density));
        view.setText(activity.getPlatformLabel(platform));
        // The listener is set on every bind because a recycled view may now stand for another
        // platform.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The comment screen is the listener, so the user info and any error go there.
                platform.setPlatformActionListener(activity);
                // null asks for the platform's own signed-in user.
                platform.showUser(null);
            }
        });
        return view;
    }
}
