/*
 * Shows a grid of users in which each cell has the username and an avatar loaded by uid. Tapping
 * an avatar reports the current shareType and the cell's position to the listener given through
 * setShareListener. That listener must be set before any avatar is tapped, because the click
 * handler calls it without a null check.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.entities.User;
import com.drabetro.cloud.listener.IntPairListener;
import com.drabetro.cloud.views.ThumbnailView;
import com.drabetro.meizhou.R;

import java.util.List;

public class UserGridAdapter extends ItemListAdapter<User> {
    private int shareType;
    private IntPairListener shareListener;

    public UserGridAdapter(Context context, List<User> items) {
        bindData(context, items);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    protected View createItemView(final int position, View convertView, ViewGroup parent) {
        UserHolder holder;
        // Only a null convertView triggers inflation, and any recycled view is expected to carry
        // the UserHolder tag set by this method.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adp_threemodeshare, null);
            holder = new UserHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (UserHolder) convertView.getTag();
        }

        holder.nameView.setText(items.get(position).getUsername());
        AppImageUtils.setLocalSourceImg(context, items.get(position).getUid(), holder.avatarView);
        // A new listener is attached on every bind so that it captures this row's position.
        // shareType and shareListener are read from the fields at tap time, so later setter calls
        // also apply to cells already on screen.
        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareListener.onGridItemClick(shareType, position);
            }
        });

        return convertView;
    }

    private class UserHolder {
        private TextView nameView;
        private ThumbnailView avatarView;

        UserHolder(View itemView) {
            nameView = (TextView) itemView.findViewById(R.id.adp_gvsharetv);
            avatarView = (ThumbnailView) itemView.findViewById(R.id.adp_gvshareiv);
        }
    }

    public void setShareListener(IntPairListener shareListener) {
        this.shareListener = shareListener;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }
}
