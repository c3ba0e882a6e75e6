/*
 * Keeps the caller's full entity list and a filtered copy, shown, which is the only list the list
 * view reads. refresh rebuilds shown whenever the entities or the oppose map change; a new support
 * map only redraws. Titles are plain TextViews built in code. Comments use a holder that stacks
 * the inflated comment row, a floor view and a like row. The show-all callback and the like tap
 * both write adapter state (expandedIds, supportMap) and then redraw, so expansion and likes
 * survive view recycling.
 */
package app.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.activities.CommentFloorListFourActivity;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.cloud.base.EmojiUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.CommentEntity;
import com.drabetro.cloud.views.CommentFloorItemFourView;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.TimerUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sohu.cyan.android.sdk.entity.Comment;

import app.comment.CommentHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Comment list of one topic. An entity with comment_id 0 is a section title whose text is its
 * content; every other entity is a comment with its reply floors beneath it and a like count.
 * Comments the user reported (the oppose map) are left out. A tap on a comment opens the comment
 * options; a tap on the like count likes it once and keeps that in the likes cache.
 */
public class CommentAdapter extends BaseAdapter {
    /**
     * Returned by getItemViewType; the 2 from getViewTypeCount must match the number of these
     * types.
     */
    private static final int TYPE_TITLE = 0;
    private static final int TYPE_COMMENT = 1;

    private final Activity activity;
    private final String topicSourceId;
    private final int appId;
    private final String shareSiteId;
    private long topicId;
    /**
     * Source list. Every position the adapter is given indexes shown instead, so a position never
     * points into this list.
     */
    private List<CommentEntity> entities = new ArrayList<>();
    /**
     * Entities minus reported comments, in the same order; only refresh changes it.
     */
    private final List<CommentEntity> shown = new ArrayList<>();
    /**
     * Comment id to liked flag, read on each bind and replaced by the like tap; it stays null
     * until set and is passed to CommentHelper as it is.
     */
    private HashMap<Long, Boolean> supportMap;
    private HashMap<Long, Boolean> opposeMap;
    /**
     * Ids of comments whose floors were expanded by show all. It is kept across binds so a
     * recycled row keeps its state, and setList does not clear it.
     */
    private final Set<Long> expandedIds = new HashSet<>();

    public CommentAdapter(Activity activity, String topicSourceId, int appId, String shareSiteId) {
        this.activity = activity;
        this.topicSourceId = topicSourceId;
        this.appId = appId;
        this.shareSiteId = shareSiteId;
    }

    public void setTopicId(long topicId) {
        this.topicId = topicId;
    }

    /**
     * Keeps the caller's list; later appends go into it.
     */
    public void setList(List<CommentEntity> entities) {
        // A null list becomes a fresh empty list, so a later appendList always has a list to add
        // to.
        this.entities = entities == null ? new ArrayList<CommentEntity>() : entities;
        refresh();
    }

    public void appendList(List<CommentEntity> more) {
        if (more == null) {
            return;
        }
        // Appended entities also go through refresh, so reported ones among them are filtered out.
        entities.addAll(more);
        refresh();
    }

    /**
     * Likes change only how a row is drawn, not which entities are shown, so a redraw is enough
     * and shown is not rebuilt.
     */
    public void setSupportMap(HashMap<Long, Boolean> supportMap) {
        this.supportMap = supportMap;
        notifyDataSetChanged();
    }

    /**
     * The oppose map decides which comments are filtered, so shown must be rebuilt.
     */
    public void setOpposeMap(HashMap<Long, Boolean> opposeMap) {
        this.opposeMap = opposeMap;
        refresh();
    }

    private void refresh() {
        shown.clear();
        for (CommentEntity entity : entities) {
            // Titles are kept whatever the oppose map holds. Example: entities [title, c5, c7]
            // with c7 reported give shown [title, c5], so position 1 is c5.
            if (entity.comment_id == 0 || !CommentHelper.isCommentReported(entity, opposeMap)) {
                shown.add(entity);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return shown.size();
    }

    @Override
    public CommentEntity getItem(int position) {
        return shown.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids follow the position, so an id moves to another comment when refresh drops an entity
        // above it.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Same title test as refresh. Recycling is per view type, so a title's convertView is
        // always the TextView built below and the cast holds.
        return shown.get(position).comment_id == 0 ? TYPE_TITLE : TYPE_COMMENT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CommentEntity entity = shown.get(position);
        if (getItemViewType(position) == TYPE_TITLE) {
            TextView titleView = (TextView) convertView;
            if (titleView == null) {
                titleView = new TextView(activity);
                // 12dp on the top and sides, 4dp at the bottom.
                int padding = dp(12);
                titleView.setPadding(padding, padding, padding, dp(4));
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                titleView.setTextColor(Color.BLACK);
            }
            titleView.setText(entity.content);
            return titleView;
        }
        CommentHolder holder;
        // The holder is built once per row view and kept in its tag; a reused row gets its holder
        // back without finding the views again.
        if (convertView == null) {
            holder = new CommentHolder();
            convertView = holder.build();
            convertView.setTag(holder);
        } else {
            holder = (CommentHolder) convertView.getTag();
        }
        holder.bind(entity);
        return convertView;
    }

    private int dp(int value) {
        // Converts through the display metrics and truncates; dp(12) on a screen of density 2
        // gives 24 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                activity.getResources().getDisplayMetrics());
    }

    private class CommentHolder {
        ImageView avatarView;
        TextView nameView;
        TextView timeView;
        TextView contentView;
        TextView likeView;
        CommentFloorItemFourView floorView;

        View build() {
            // A vertical row stacks, in order, the comment row, the floor view and the like row.
            LinearLayout row = new LinearLayout(activity);
            row.setOrientation(LinearLayout.VERTICAL);
            View commentView = LayoutInflater.from(activity).inflate(R.layout.adp_my_comment, row, false);
            avatarView = (ImageView) commentView.findViewById(R.id.my_comment_item_icon);
            nameView = (TextView) commentView.findViewById(R.id.my_comment_item_name);
            timeView = (TextView) commentView.findViewById(R.id.my_comment_item_datetime);
            contentView = (TextView) commentView.findViewById(R.id.my_comment_item_content);
            row.addView(commentView);
            floorView = new CommentFloorItemFourView(activity, null);
            LinearLayout.LayoutParams floorParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            floorParams.setMargins(dp(12), 0, dp(12), 0);
            row.addView(floorView, floorParams);
            likeView = new TextView(activity);
            likeView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            likeView.setMinHeight(dp(48));
            likeView.setPadding(dp(12), dp(6), dp(12), dp(10));
            row.addView(likeView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return row;
        }

        void bind(final CommentEntity comment) {
            // With no passport the name is empty and the avatar is loaded with a null url.
            nameView.setText(comment.passport == null ? "" : comment.passport.nickname);
            ImageLoader.getInstance().displayImage(comment.passport == null ? null : comment.passport.img_url,
                    avatarView, ImageOptionsUtils.getCommentIconOptions());
            // System comments count create_time in seconds.
            long time = ActivityUtils.isOpenSysComment(activity) ? comment.create_time * 1000L : comment.create_time;
            // A null location adds nothing; otherwise it follows the time after one space.
            String location = comment.ip_location == null ? "" : " " + comment.ip_location;
            timeView.setText(TimerUtils.friendly_time_comment(activity, time) + location);
            contentView.setText(EmojiUtils.unicodeToEmojiString(comment.content));
            // The listener is set again on every bind, so a reused holder opens the options of the
            // comment it now shows.
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showOptions(comment);
                }
            });

            // The floor view gets its own ArrayList, empty when the comment has no floors, and its
            // size is passed as the count.
            ArrayList<Comment> floors = comment.comments == null ? new ArrayList<Comment>()
                    : new ArrayList<Comment>(comment.comments);
            // Marks this comment as expanded and redraws; the next bind then passes true for
            // expanded.
            floorView.setOnShowAllListener(new CommentFloorItemFourView.OnShowAllListener() {
                @Override
                public void onShowAll() {
                    expandedIds.add(comment.comment_id);
                    notifyDataSetChanged();
                }
            });
            floorView.bindComments(activity, floors, floors.size(), expandedIds.contains(comment.comment_id), null,
                    topicId, topicSourceId, appId, shareSiteId, supportMap);

            // Fixed at bind time and captured by the click below. The redraw after a like rebinds
            // with liked true, which turns a second tap into a no-op.
            final boolean liked = CommentHelper.isCommentLiked(comment, supportMap);
            likeView.setText(activity.getString(liked ? R.string.text_icon_like_checked : R.string.text_icon_like_unchecked)
                    + " " + comment.support_count);
            likeView.setTextColor(liked ? ActivityUtils.getThemeColor(activity) : Color.GRAY);
            likeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (liked) {
                        return;
                    }
                    // The count is raised locally so the redrawn row shows it at once; 4 likes
                    // become 5.
                    comment.support_count++;
                    // The returned map replaces the field, so later binds and the cache see the
                    // new like.
                    supportMap = CommentHelper.addLikedComment(comment, supportMap);
                    // The cache is saved under the app, topic and topic source, together with the
                    // whole map.
                    CommentHelper.saveLikesCache(activity, appId, topicId, topicSourceId, supportMap);
                    notifyDataSetChanged();
                    // The system comment server counts the like too.
                    if (ActivityUtils.isOpenSysComment(activity)) {
                        // Both outcomes are ignored, so the local count and the cache keep the
                        // like even if the request fails.
                        CTMediaCloudRequest.getInstance().requestCommentSupport(AccountUtils.getMemberId(activity), comment.comment_id,
                                new CmsSubscriber<Object>(activity) {
                                    @Override
                                    public void onSuccess(Object o) {
                                    }

                                    @Override
                                    public void onFailure(String message) {
                                    }
                                });
                    }
                }
            });
        }
    }

    /**
     * The oppose map is passed along with the comment. On delete, only a floor list activity host
     * reloads its first page; any other host gets no reload.
     */
    private void showOptions(Comment comment) {
        CommentHelper.showCommentOptions(activity, topicId, topicSourceId, appId, shareSiteId, comment, opposeMap,
                new CommentHelper.CommentDeleteListener() {
                    @Override
                    public void onCommentDeleted() {
                        if (activity instanceof CommentFloorListFourActivity) {
                            ((CommentFloorListFourActivity) activity).loadFirstPage();
                        }
                    }
                });
    }
}
