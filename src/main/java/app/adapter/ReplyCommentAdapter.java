/*
 * Lists replies to a comment, reusing a holder kept in the view tag. Each row shows the replier's
 * nickname and avatar, a line with time and location, and the reply text. The name colour depends
 * on the active template. create_time is read as seconds or milliseconds depending on whether the
 * system comment service is on.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.TimerUtils;
import com.sohu.cyan.android.sdk.entity.ReplySendComment;

/**
 * 查看回复适配器
 */
public class ReplyCommentAdapter extends ItemListAdapter<ReplySendComment> {
    @Override
    protected View createItemView(int position, View convertView, ViewGroup parent) {
        CommentViewHolder holder;
        if (convertView == null) {
            holder = new CommentViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adp_my_comment, null);
            holder.avatarView = convertView.findViewById(R.id.my_comment_item_icon);
            holder.nameView = convertView.findViewById(R.id.my_comment_item_name);
            holder.timeView = convertView.findViewById(R.id.my_comment_item_datetime);
            holder.contentView = convertView.findViewById(R.id.my_comment_item_content);
            convertView.setTag(holder);
        } else {
            holder = (CommentViewHolder) convertView.getTag();
        }

        ReplySendComment replySendComment = items.get(position);

        holder.nameView.setText(replySendComment.passport.nickname);

        int textColor;
        int template = TemplateManager.getTemplates(context);
        // Template 5 uses a dark name colour; every other template uses blue.
        if (template == 5) {
            textColor = context.getResources().getColor(R.color.color_222222);
        } else {
            textColor = context.getResources().getColor(R.color.color_0a78cd);
        }

        holder.nameView.setTextColor(textColor);


        imageLoader.displayImage(replySendComment.passport.img_url, holder.avatarView, ImageOptionsUtils.getCommentIconOptions());

        String datetime = "";
        // With the system comment service on, create_time is scaled from seconds to milliseconds,
        // so 1,500 becomes 1,500,000. Otherwise it is passed through unchanged.
        if (ActivityUtils.isOpenSysComment(context)) {
            datetime = TimerUtils.friendly_time_comment(context, replySendComment.create_time * 1000L);
        } else {
            datetime = TimerUtils.friendly_time_comment(context, replySendComment.create_time);
        }
        String location = replySendComment.ip_location;
        // The location is appended as given, so an empty ip_location leaves a trailing space after
        // the time.
        holder.timeView.setText(datetime + " " + location);
        holder.contentView.setText(replySendComment.content);


        return convertView;
    }

    private class CommentViewHolder {
        private ImageView avatarView;
        private TextView nameView;
        private TextView timeView;
        private TextView contentView;
    }
}
