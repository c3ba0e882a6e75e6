/*
 * Renders each consultation entry in a list. createItemView inflates or reuses a row and fills in
 * the title, time, view and like counts and the transfer history. It then calls bindDetail, which
 * draws the question's text, up to three image thumbnails, its videos and its audio clips through
 * renderContent, and the collapsible reply list through renderReplies. Each audio player is
 * registered in AppData's player map, keyed by URL plus index, and releaseMedia pauses and empties
 * that map at the start of each audio pass. Status 4 is handled apart throughout: its replies are
 * never listed, and the first reply's message appears in a separate message box instead.
 */
package app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.activities.PicPreviewActivity;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.consult.activity.ConsultTwoDepartmentActivity;
import com.drabetro.cloud.entities.ConsultDetailEntity;
import com.drabetro.cloud.entities.ConsultStartDataEntity;
import com.drabetro.cloud.views.ConsultAudioView;
import com.drabetro.cloud.views.ConsultDetailVideoView;
import com.drabetro.cloud.views.MyQuestionAnswerView;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.AnimationUtil;
import com.cytero.librarys.utils.BgTool;
import com.cytero.librarys.utils.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.crypto.ImageLoaderUtils;
import app.crypto.ScreenUtils;

public class ConsultDetailAdapter extends ItemListAdapter<ConsultDetailEntity> {
    /**
     * One flag for the whole adapter, flipped by the group header of any row. Whether a tap on one
     * row opens or closes its history therefore depends on the last tap on any row.
     */
    private boolean expanded;
    /**
     * Receives reply actions from the answer views; while it is null, those actions are dropped.
     */
    private OnReplyActionListener replyListener;
    private AppData appData = AppData.getInstance();
    /**
     * Supplies the comment time handed to each answer view; while it is null, 0 is passed instead.
     */
    private ConsultStartDataEntity startData;

    @Override
    protected View createItemView(final int position, View view, ViewGroup paren) {
        final ConsultViewHolder holder;
        // A new row inflates the layout and caches its child views in a holder stored as the
        // view's tag, and recycled rows reuse that holder. Every visible state is therefore set
        // again on each bind, because a recycled row still shows the previous entry.
        if (view == null) {
            holder = new ConsultViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.my_question_parentlistview_item, null);
            holder.askText = (TextView) view.findViewById(R.id.tv_ask);
            holder.title = (TextView) view.findViewById(R.id.consultdetail_title);
            holder.time = (TextView) view.findViewById(R.id.consultdetail_time);
            holder.browseNum = (TextView) view.findViewById(R.id.browse_num);
            holder.diggText = (TextView) view.findViewById(R.id.digg_tv);
            holder.diggNum = (TextView) view.findViewById(R.id.digg_num);
            holder.content = (TextView) view.findViewById(R.id.consultdetail_content);
            holder.groupName = (TextView) view.findViewById(R.id.group_name);
            holder.expandIcon = (TextView) view.findViewById(R.id.expansion_icon_tv);
            holder.expandText = (TextView) view.findViewById(R.id.expansion_tv);
            holder.suggestStateIcon = (ImageView) view.findViewById(R.id.consultdetail_suggest_state);
            holder.supervisionIcon = (ImageView) view.findViewById(R.id.supervision_consult);
            holder.groupIcon = (ImageView) view.findViewById(R.id.iv_group_name);
            holder.browseDiggLayout = (LinearLayout) view.findViewById(R.id.ll_browse_digg);
            holder.fileLayout = (LinearLayout) view.findViewById(R.id.consultdetail_file);
            holder.suggestLayout = (LinearLayout) view.findViewById(R.id.consultdetail_suggest_content);
            holder.groupLayout = (LinearLayout) view.findViewById(R.id.ll_group_name);
            holder.openLayout = (RelativeLayout) view.findViewById(R.id.rl_open);
            holder.messageLayout = (RelativeLayout) view.findViewById(R.id.message_4);
            holder.messageText = (TextView) view.findViewById(com.zt.player.R.id.message);
            holder.processText = (TextView) view.findViewById(R.id.process_government);
            view.setTag(holder);
        } else {
            holder = (ConsultViewHolder) view.getTag();
        }
        // Replies start hidden on every bind and appear only after the open bar is tapped.
        holder.suggestLayout.setVisibility(View.GONE);
        ConsultDetailEntity entity = items.get(position);
        holder.title.setText(entity.getTitle());
        holder.time.setText(entity.getCreated());
        // Concatenating with an empty string passes a String to setText; a bare int would be read
        // as a resource id.
        holder.browseNum.setText(entity.getPv() + "");
        holder.diggNum.setText(entity.getDigg() + "");
        BgTool.setTextBgIcon(context, holder.diggText, R.string.txicon_zan, R.color.color_2589ff);
        BgTool.setTextBgIcon(context, holder.expandIcon, R.string.txicon_open_dark, R.color.color_2589ff);
        // The open bar appears only when replies exist and status is not 4; for status 4 the first
        // reply is shown in the message box below.
        if (entity.getReply() != null && entity.getReply().size() != 0 && entity.getStatus() != 4) {
            holder.openLayout.setVisibility(View.VISIBLE);
        } else {
            holder.openLayout.setVisibility(View.GONE);
        }

        if (entity.getIsflag() == 1) {
            holder.supervisionIcon.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE, unlike GONE, keeps the icon's space so the row layout does not shift
            // between entries.
            holder.supervisionIcon.setVisibility(View.INVISIBLE);
        }

        holder.expandText.setText(context.getString(R.string.my_question_an));
        holder.expandIcon.setVisibility(View.VISIBLE);
        holder.expandText.setVisibility(View.VISIBLE);

        // Builds the history with one line per transfer, each beginning with a newline: the status
        // label, then " · group" if a group name is present, then the created string. For example,
        // (status 0, group A, t1) and (status 3, no group, t2) give "\n<label 0> · A t1\n<label 3>
        // t2".
        StringBuffer transferBuffer = new StringBuffer();
        List<ConsultDetailEntity.Transfer> transfer = entity.getTransfer();
        if (transfer != null) {
            for (ConsultDetailEntity.Transfer data : transfer) {
                transferBuffer.append("\n" + statusText(data.getStatus()) + (StringUtils.isEmpty(data.getGroupname()) ? "" : " · " + data.getGroupname()) + " " + data.getCreatedstr());
            }
        }

        // The text is set only when the history is non-empty; bindDetail hides it either way, and
        // the group toggle will not show empty history.
        if (!StringUtils.isEmpty(transferBuffer.toString())) {
            holder.processText.setText(transferBuffer);
        }
        // Checks status, then that replies are non-null and non-empty, before reading element 0,
        // so get(0) never runs on an empty list.
        if (entity.getStatus() == 4 && (entity.getReply() != null && entity.getReply().size() != 0) && !StringUtils.isEmpty(entity.getReply().get(0).getMessage())) {
            holder.messageText.setVisibility(View.VISIBLE);
            holder.messageLayout.setVisibility(View.VISIBLE);
            holder.messageText.setText(entity.getReply().get(0).getMessage());
        } else {
            holder.messageText.setVisibility(View.GONE);
            holder.messageLayout.setVisibility(View.GONE);
        }
        // The history string goes along so the group toggle can tell whether there is anything to
        // expand.
        bindDetail(entity, holder, entity.getRated_open(), transferBuffer.toString());
        return view;
    }

    /**
     * Rebuilds the file area from scratch. It removes the old children, then adds one horizontal
     * strip of up to three images, then one view per video, then one view per audio clip, in that
     * order.
     */
    private void renderContent(ConsultDetailEntity.ConsultContentEntity data, ConsultViewHolder holder) {
        // The space left for thumbnails is the screen width minus the measured ask label and a
        // 70dp margin, and each thumbnail is a square a third of that. For example, a 1080px
        // screen, a 60px label and a 210px margin leave 810px, giving 270px squares.
        int width = (ScreenUtils.getScreenWidth(context) - (int) ((int) holder.askText.getPaint().measureText(context.getString(R.string.tv_ask)) + context.getResources().getDimension(R.dimen.DIMEN_70DP)));
        holder.fileLayout.removeAllViews();
        if (StringUtils.isEmpty(data.getText())) {
            holder.content.setVisibility(View.GONE);
        } else {
            holder.content.setVisibility(View.VISIBLE);
            holder.content.setText("" + data.getText());
        }

        if (data.getImage() != null && !data.getImage().isEmpty()) {
            // The URL list is emptied and refilled on each bind because recycled holders keep the
            // last row's images; the click handlers below read this same list when tapped.
            holder.imageUrls.clear();
            for (ConsultDetailEntity.ConsultContentEntity.ConsultContent content : data.getImage()) {
                holder.imageUrls.add(content.getContent());
            }
            if (holder.imageUrls != null && holder.imageUrls.size() > 0) {
                LinearLayout imageLayout = new LinearLayout(context);
                imageLayout.setOrientation(LinearLayout.HORIZONTAL);
                imageLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // At most three thumbnails are drawn, yet the preview receives the full URL list,
                // so a tap opens a viewer over every image, starting at the tapped index.
                int imageNumber = holder.imageUrls.size() > 3 ? 3 : holder.imageUrls.size();
                for (int i = 0; i < imageNumber; i++) {
                    ImageView img = new ImageView(context);
                    ImageLoaderUtils.displayImage(context, holder.imageUrls.get(i), img,
                            R.drawable.loading_default_bg_1v1,
                            ImageOptionsUtils.getListOptions(9));
                    img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width / 3, width / 3);
                    layoutParams.setMargins(5, 5, 5, 5);
                    img.setLayoutParams(layoutParams);
                    imageLayout.addView(img);
                    // A final copy of the loop index, so each click handler opens the preview at
                    // its own image.
                    final int index = i;
                    img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, PicPreviewActivity.class);
                            intent.putStringArrayListExtra("photoList", holder.imageUrls);
                            intent.putExtra("index", index);
                            context.startActivity(intent);
                            // The context must be an Activity here, and the same holds for the
                            // video views below, or the cast throws.
                            AnimationUtil.setActivityAnimation((Activity) context, 0);
                        }
                    });
                }

                holder.fileLayout.setVisibility(View.VISIBLE);
                holder.fileLayout.addView(imageLayout);
            }
        }
        String videoUrl;
        if (data.getVideo() != null && !data.getVideo().isEmpty()) {
            int videoListSize = data.getVideo().size();
            for (int j = 0; j < videoListSize; j++) {
                ConsultDetailEntity.ConsultContentEntity.ConsultVideoContent newsVideoList = data.getVideo().get(j);
                videoUrl = newsVideoList.getContent().getSd();
                String imgV = newsVideoList.getThumb();
                ConsultDetailVideoView view;
                // Only clips whose state is "success" are built with the flag set; all others get
                // false, and the same URL is passed either way.
                if ("success".equals(newsVideoList.getState())) {
                    view = new ConsultDetailVideoView((Activity) context, false,
                            0, 0, true, videoUrl);
                } else {
                    view = new ConsultDetailVideoView((Activity) context, false,
                            0, 0, false, videoUrl);
                }
                view.setBackgroundColor(Color.WHITE);
                // Each video gets its own full-width view, 150dp tall, stacked under the images.
                int height = (int) context.getResources().getDimension(R.dimen.DIMEN_150DP);
                view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
                view.displayCover(imgV, j);
                holder.fileLayout.setVisibility(View.VISIBLE);
                holder.fileLayout.addView(view);
            }
        }
        // Pauses and empties the players registered by earlier binds before this row registers its
        // own.
        releaseMedia();
        String audioUrl;
        MediaPlayer player;
        ConsultAudioView soundView;
        if (data.getAudio() != null && !data.getAudio().isEmpty()) {
            int size = data.getAudio().size();
            for (int k = 0; k < size; k++) {
                com.drabetro.cloud.entities.ConsultDetailEntity.ConsultContentEntity.ConsultContent newsAudios = data
                        .getAudio().get(k);
                audioUrl = newsAudios.getContent();
                player = new MediaPlayer();
                if ("success".equals(newsAudios.getState())) {
                    soundView = new ConsultAudioView(
                            context, true, k, newsAudios.getPlaytime());
                } else {
                    soundView = new ConsultAudioView(
                            context, false, k, 0);
                }
                // Keys join the URL and the index, so the same URL twice in one row gets separate
                // entries; for example, URL u at indexes 0 and 1 becomes "u0" and "u1".
                appData.addPlayerMap(audioUrl + k, player);
                soundView.bindPlayer(player, audioUrl);
                appData.addConsultTwoDetailAudioViewMap(
                        audioUrl + k, soundView);
                holder.fileLayout.setVisibility(View.VISIBLE);
                holder.fileLayout.addView(soundView);
            }
        }
    }

    /**
     * Adds one answer view per reply to the hidden suggest area and wires the open bar to reveal
     * them. Opening hides the bar; the collapse action in an answer view shows it again.
     */
    private void renderReplies(List<ConsultDetailEntity.ConsultReply> reply, final ConsultViewHolder holder, int rateOpen) {
        holder.suggestLayout.removeAllViews();
        int len = reply.size();
        for (int i = 0; i < len; i++) {
            MyQuestionAnswerView answerView = new MyQuestionAnswerView(
                    context);
            final ConsultDetailEntity.ConsultReply review = reply.get(i);
            // Passes the adapter's rated-open value and the start data's comment time, or 0 when
            // no start data has been set.
            answerView.setReplyData(review, rateOpen, startData == null ? 0 : startData.getComment_time());
            answerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            answerView.setOnAssetmentViewClickListener(new MyQuestionAnswerView.OnAssetmentViewClickListener() {
                @Override
                public void onAssetmentClick(String type) {
                    // One fixed type string collapses the replies back behind the open bar and is
                    // not forwarded. Any other type goes to the listener with a null view and
                    // position -1.
                    if ("2131296859".equals(type)) {
                        holder.suggestLayout.setVisibility(View.GONE);
                        holder.openLayout.setVisibility(View.VISIBLE);
                        return;
                    }
                    if (replyListener != null) {
                        replyListener.onReplyAction(null, -1, type);
                    }
                }
            });

            answerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ConsultTwoDepartmentActivity.class);
                    // Tapping a reply opens the department screen, passing the reply group's id as
                    // the "groupid" extra.
                    intent.putExtra("groupid", review.getGroup().getGroupid());
                    context.startActivity(intent);

                }
            });
            holder.suggestLayout.addView(answerView);
        }
        // Set on every bind, so it replaces any listener left on a recycled row.
        holder.openLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.suggestLayout.setVisibility(View.VISIBLE);
                holder.openLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Finishes a row after createItemView: it draws the content, the replies, the status icon and
     * the group header. open is handed to each answer view, and bufferText is the transfer history
     * used by the group toggle.
     */
    private void bindDetail(final ConsultDetailEntity data, final ConsultViewHolder holder, int open, final String bufferText) {
        holder.title.setText("" + data.getTitle());
        if (data.getContents() != null) {
            renderContent(data.getContents(), holder);
        }
        // With no replies, or with status 4, no answer views are built and the area stays hidden.
        if (data.getReply() == null || data.getReply().isEmpty() || data.getStatus() == 4) {
            holder.suggestLayout.setVisibility(View.GONE);
        } else {
            renderReplies(data.getReply(), holder, open);
        }
        // The icon is chosen from the status in string form, e.g. status 3 becomes "3".
        holder.suggestStateIcon.setImageResource(ActivityUtils
                .getConsultTwoTagIcon("" + data.getStatus()));
        if (data.getStatus() == 3) {
            data.getScore();
        }
        // History starts collapsed on every bind.
        holder.processText.setVisibility(View.GONE);
        // The group header is hidden when there is no group name, or when status is 0 or 4.
        if (data.getGroupname() == null || data.getStatus() == 4 || data.getStatus() == 0) {
            holder.groupLayout.setVisibility(View.GONE);
        } else {
            holder.groupLayout.setVisibility(View.VISIBLE);
            holder.groupLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap closes the history when it is already expanded or when there is none
                    // to show; otherwise it opens. With empty history a tap only sets expanded to
                    // false.
                    if (expanded || StringUtils.isEmpty(bufferText)) {
                        expanded = false;
                        holder.processText.setVisibility(View.GONE);
                    } else {
                        expanded = true;
                        holder.processText.setVisibility(View.VISIBLE);
                    }
                }
            });
            // The header names the latest transfer, the last element of the list: its status
            // label, plus " · group" when that transfer has a group name.
            if (data.getStatus() != 0 && data.getTransfer() != null && !data.getTransfer().isEmpty()) {
                holder.groupName.setText(StringUtils.isEmpty(data.getTransfer().get(data.getTransfer().size() - 1).getGroupname()) ? statusText(data.getTransfer().get(data.getTransfer().size() - 1).getStatus()) :
                        statusText(data.getTransfer().get(data.getTransfer().size() - 1).getStatus()) + " · " + data.getTransfer().get(data.getTransfer().size() - 1).getGroupname());
            }
        }
        holder.time.setText(data.getCreated());
    }

    /**
     * Pauses all registered players, resets the icons of the views in the audio-view map, then
     * empties both maps. If a player throws IllegalStateException while pausing, the exception is
     * printed and the maps are not cleared.
     */
    public void releaseMedia() {
        try {
            pauseAllMedia();
            appData.clearBrokeDetailAudioViewMap();
            appData.clearPlayerMap();
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Only rows bound after this call pick up the new comment time.
     */
    public void setStartData(ConsultStartDataEntity startData) {
        this.startData = startData;
    }

    private class ConsultViewHolder {
        TextView askText;
        TextView title;
        TextView time;
        TextView browseNum;
        TextView diggText;
        TextView diggNum;
        TextView content;
        TextView groupName;
        TextView expandIcon;
        TextView expandText;
        TextView processText;
        TextView messageText;
        ImageView supervisionIcon;
        ImageView suggestStateIcon;
        ImageView groupIcon;
        LinearLayout browseDiggLayout;
        LinearLayout fileLayout;
        LinearLayout suggestLayout;
        LinearLayout groupLayout;
        RelativeLayout openLayout;
        RelativeLayout messageLayout;

        /**
         * Each holder owns its list, and the image click handlers of that row keep reading it.
         */
        ArrayList<String> imageUrls = new ArrayList<>();
    }

    /**
     * Maps a transfer status code to its label; any code not listed falls back to the same label
     * as 0.
     */
    protected String statusText(int status) {
        String transferText = "";
        switch (status) {
            case 0:
                transferText = context.getString(R.string.passed_on_to);
                break;
            case 1:
                transferText = context.getString(R.string.accpect_to);
                break;
            case 2:
                transferText = context.getString(R.string.back_to);
                break;
            case 3:
                transferText = context.getString(R.string.have_reply);
                break;
            case -1:
                transferText = context.getString(R.string.have_audit);
                break;
            default:
                transferText = context.getString(R.string.passed_on_to);
                break;
        }

        return transferText;
    }

    public void setReplyListener(OnReplyActionListener replyListener) {
        this.replyListener = replyListener;
    }

    /**
     * Pauses every player in AppData's player map and calls setPlayIcon on every view in its
     * audio-view map; both maps are left as they are.
     */
    public void pauseAllMedia() {
        Iterator<String> iterator = appData.getPlayerMap().keySet().iterator();
        while (iterator.hasNext()) {
            MediaPlayer player = appData.getPlayerMap().get(iterator.next());
            player.pause();
        }
        Iterator<String> audioViewIterator = appData.getBrokeDetailAudioViewMap()
                .keySet().iterator();
        while (audioViewIterator.hasNext()) {
            appData.getBrokeDetailAudioViewMap().get(audioViewIterator.next()).setPlayIcon();
        }
    }

    /**
     * For actions sent from renderReplies, view is null and position is -1.
     */
    public interface OnReplyActionListener {
        void onReplyAction(View view, int position, String action);
    }
}
