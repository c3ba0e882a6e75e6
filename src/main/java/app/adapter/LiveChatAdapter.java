/*
 * Renders live-room chat messages, each with an avatar and a bubble whose look depends on the
 * sender. Messages from other users, or with no user id, get a white bubble, a grey name and dark
 * text, and tapping them opens LiveReplyCommentActivity. The signed-in member's own messages get a
 * blue bubble and ignore taps. Names and text are HTML-escaped before being wrapped in font markup
 * and parsed by Html.fromHtml. The tap path casts context to DetailLiveActivity, so the adapter
 * must be built with that activity.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.activities.DetailLiveActivity;
import com.drabetro.cloud.activities.LiveReplyCommentActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.entities.LiveMetaDataEntity;
import com.drabetro.meizhou.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 直播聊天适配器
 */
public class LiveChatAdapter extends ItemListAdapter<LiveMetaDataEntity> {

    private int liveId;

    public LiveChatAdapter(Context context, int liveId) {
        this.context = context;
        this.liveId = liveId;
    }

    @Override
    protected View createItemView(int position, View convertView, ViewGroup parent) {
        ChatViewHolder viewHolder;
        // A reused view with no holder in its tag is inflated again instead of having its tag
        // cast.
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.live_chat_item_layout, parent, false);
            viewHolder = new ChatViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ChatViewHolder) convertView.getTag();
        }


        // The first row gets 15dp of top padding and every other row 10dp. Both branches set the
        // padding because rows are recycled.
        if (position == 0) {
            convertView.setPadding(0, convertView.getResources().getDimensionPixelSize(R.dimen.DIMEN_15DP), 0, 0);
        } else {
            convertView.setPadding(0, convertView.getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP), 0, 0);
        }
        viewHolder.bind(items.get(position));

        return convertView;
    }

    class ChatViewHolder {

        private View itemView;

        ImageView avatarView;

        TextView contentView;

        ImageView triangleView;

        public ChatViewHolder(View itemView) {
            this.itemView = itemView;
            avatarView = itemView.findViewById(R.id.user_image);
            contentView = itemView.findViewById(R.id.chat_content);
            triangleView = itemView.findViewById(R.id.chat_triangle);
        }

        public void bind(LiveMetaDataEntity entity) {
            ImageLoader.getInstance().displayImage(entity.getAvatar(), avatarView, ImageOptionsUtils.getCommentIconOptions());
            // This is true unless the message's user id equals the current member id, so a message
            // with no user id counts as someone else's.
            final boolean clickable = TextUtils.isEmpty(entity.getUser_id()) || !entity.getUser_id().equals(AccountUtils.getMemberId(context));
            int triangleRes = clickable ? R.drawable.live_chat_bubble_triangle : R.drawable.live_chat_bubble_triangle_me;
            int triangleMargin = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_2DP);
            int bgColor = clickable ? Color.WHITE : context.getResources().getColor(R.color.color_3d96ff);
            triangleView.setImageResource(triangleRes);
            contentView.setBackground(ShapeUtils.createRectangleGradientDrawable(triangleMargin, bgColor));

            // Escaping keeps user text from turning into markup. A name such as a<b is shown as
            // typed rather than being parsed as a tag by Html.fromHtml.
            StringBuilder userBuilder = new StringBuilder(TextUtils.htmlEncode(entity.getName()));
            // When there is a reply target, the prefix reads: name, the reply label, the target's
            // name, then a colon.
            if (entity.getReplied() != null && !TextUtils.isEmpty(entity.getReplied().getName())) {
                String reply = context.getResources().getString(R.string.live_reply);
                userBuilder.append(" " + TextUtils.htmlEncode(reply) + " " + TextUtils.htmlEncode(entity.getReplied().getName()));
            }
            userBuilder.append(": ");
            String text = TextUtils.htmlEncode(String.valueOf(entity.getText()));
            String chatContent;
            // Own messages carry no font tags, so they keep the view's own text colour on the blue
            // bubble.
            if (clickable) {
                chatContent = "<font color='#999999'>" + userBuilder.toString() + "</font><font color='#151515'>" + text + "</font>";
            } else {
                chatContent = userBuilder.toString() + text;
            }
            contentView.setText(Html.fromHtml(chatContent));


            // The listener is replaced on each bind, so a recycled row never keeps the previous
            // message's click target.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!clickable) {
                        return;
                    }
                    Intent i = new Intent(context, LiveReplyCommentActivity.class);
                    i.putExtra("liveid", liveId);
                    i.putExtra("rtype", "comment");
                    i.putExtra("rid", entity.getId(false));
                    i.putExtra("reply_nick", entity.getName());
                    // The draft from the hosting activity is passed along, and the result for
                    // request code 500 returns to that activity.
                    i.putExtra("draft", ((DetailLiveActivity) context).getDraftContent());
                    ((Activity) context).startActivityForResult(i, 500);
                }
            });
        }
    }
}
