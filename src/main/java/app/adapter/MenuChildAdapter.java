/*
 * Shows menu entries, each row with a subscribe button, plus an edit mode in which tapping the
 * button collapses and removes the row. In normal mode a tap flips the entry's isuse between -1
 * and 0, redraws the button and posts an EBCategoryEntity on the EventBus. In edit mode
 * removeItemAnimated shrinks the row's height; when the animation ends it notifies the action
 * listener, drops the item from the list and posts an event. A row that finished that animation is
 * flagged recycled in its ViewHolder, and createItemView then inflates a new view instead of
 * reusing it. setActionListener has to be called before any removal in edit mode.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.entities.EBCategoryEntity;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.listener.MenuChildListener;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.List;

public class MenuChildAdapter extends ItemListAdapter<MenuChildEntity> {
    /**
     * Theme colour read once in the constructor; it marks the unsubscribed button state.
     */
    private int themeColor;

    /**
     * Decides what a tap on a row's button does: remove the row when true, otherwise toggle the
     * subscription.
     */
    private boolean editable = false;
    private MenuChildListener actionListener;

    public MenuChildAdapter(Context context, List<MenuChildEntity> items) {
        themeColor = ActivityUtils.getThemeColor(context);
        bindData(context, items);
    }

    public MenuChildAdapter(Context context, List<MenuChildEntity> items, boolean editable) {
        themeColor = ActivityUtils.getThemeColor(context);
        this.editable = editable;
        bindData(context, items);
    }

    // isuse == -1 means not subscribed yet
    private void bindSubscribeButton(TextView button, MenuChildEntity contentEntiy) {
        // An entry that is not subscribed gets the theme colour and the subscribe label; any other
        // isuse value gets grey and the booked label. The same colour goes to the shape and the
        // text, so border and label switch together.
        int contentColor = contentEntiy.getIsuse() == -1 ? themeColor : context.getResources().getColor(R.color.color_9c9c9c);
        String buttonText = contentEntiy.getIsuse() == -1 ? context.getString(R.string.subscribe) : context.getString(R.string.booked);
        button.setBackground(ShapeUtils.createRectangleGradientDrawableWithBorder(
                context.getResources().getDimensionPixelSize(R.dimen.DIMEN_25DP),
                contentColor, Color.WHITE, context.getResources().getDimensionPixelSize(R.dimen.DIMEN_1DP)));
        button.setText(buttonText);
        button.setTextColor(contentColor);
    }


    private class ViewHolder {
        private TextView title, desc, state, newTag;
        private ImageView icon;
        private RelativeLayout indicatorLayout, clickLayout;
        /**
         * Set once a row has been collapsed by the removal animation; such a view has shrunk or is
         * GONE, so it is not reused.
         */
        private boolean recycled;
    }

    private void removeWithAnimation(final View view, AnimationListener listener) {

        // The height is captured once so each frame shrinks from the starting size; a 120px row at
        // interpolatedTime 0.25 becomes 120 - 30 = 90px.
        final int currentHeight = view.getMeasuredHeight();

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {

                // On the final frame the view is hidden instead of being set to height 0.
                if (interpolatedTime == 1) {
                    view.setVisibility(View.GONE);
                } else {
                    view.getLayoutParams().height = currentHeight - (int) (currentHeight * interpolatedTime);
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        if (listener != null) {
            a.setAnimationListener(listener);
        }
        a.setDuration(300);
        view.startAnimation(a);
    }

    private void removeItemAnimated(final View view, int position) {
        // The entity is captured now, so the end handler removes this object even if positions
        // shift during the 300 ms animation.
        final MenuChildEntity item = items.get(position);
        AnimationListener removedListener = new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The listener hears of the removal before the list changes, and it receives null
                // rather than the item.
                actionListener.onItemRemoved(null);
                ((ViewHolder) view.getTag()).recycled = true;
                // The removed item is set to isuse 0 and posted with -1 as the second field,
                // whereas the toggle events post 0 there.
                items.remove(item);
                item.setIsuse(0);
                EventBus.getDefault().post(new EBCategoryEntity(0, -1, null, item));

            }
        };
        removeWithAnimation(view, removedListener);
    }

    private void initViewHolder(View convertView) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.title = (TextView) convertView.findViewById(R.id.tv_indicortitle);
        viewHolder.icon = (ImageView) convertView.findViewById(R.id.iv_indicoricon);
        viewHolder.desc = (TextView) convertView.findViewById(R.id.tv_indicormsg);
        viewHolder.state = (TextView) convertView.findViewById(R.id.tv_indicorstate);
        viewHolder.indicatorLayout = (RelativeLayout) convertView.findViewById(R.id.rl_test_indicator);
        viewHolder.clickLayout = (RelativeLayout) convertView.findViewById(R.id.rl_indicator_state);
        viewHolder.newTag = (TextView) convertView.findViewById(R.id.tv_indicator_new);
        viewHolder.recycled = false;
        convertView.setTag(viewHolder);
    }

    @Override
    protected View createItemView(int position, View convertView, ViewGroup parent) {
        final MenuChildEntity item = items.get(position);
        View view;
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with the parent for its layout params but not attached, as list adapters
            // require.
            convertView = LayoutInflater.from(context).inflate(R.layout.adp_indicatorseclect, parent, false);
            initViewHolder(convertView);
        } else {
            // A row collapsed by the removal animation is discarded and a new one inflated in its
            // place.
            if (((ViewHolder) convertView.getTag()).recycled) {
                convertView = LayoutInflater.from(context).inflate(R.layout.adp_indicatorseclect, parent, false);
                initViewHolder(convertView);
            }
        }

        view = convertView;
        holder = (ViewHolder) convertView.getTag();

        // created is in seconds, hence the multiplication by 1000; the window is 7 days =
        // 604,800,000 ms, which fits in an int. An entry created 3 days ago is 259,200,000 ms old,
        // under the window, so its new tag shows.
        boolean isRecent = (System.currentTimeMillis() - (items.get(position).getCreated() * 1000l)) < (7 * 24 * 60 * 60 * 1000);
        if (isRecent) {
            holder.newTag.setVisibility(View.VISIBLE);
        } else {
            holder.newTag.setVisibility(View.GONE);
        }
        bindSubscribeButton(holder.state, item);
        holder.title.setText(items.get(position).getName());
        // The description line is hidden when empty, so its space collapses.
        if (!StringUtils.isEmpty(items.get(position).getDesc())) {
            holder.desc.setVisibility(View.VISIBLE);
            holder.desc.setText(items.get(position).getDesc());
        } else {
            holder.desc.setVisibility(View.GONE);
        }

        final View itemView = view;
        // The listener captures this row's position and view at bind time and looks the entity up
        // when clicked.
        holder.clickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MenuChildEntity content = items.get(position);
                if (editable) {
                    removeItemAnimated(itemView, position);
                } else {
                    // Subscribing sets isuse 0 and posts 0 as the first field; unsubscribing sets
                    // -1 and posts 1. Either way only this button is redrawn, without a list
                    // refresh.
                    if (items.get(position).getIsuse() == -1) {
                        content.setIsuse(0);
                        bindSubscribeButton(holder.state, content);
                        EventBus.getDefault().post(new EBCategoryEntity(0, 0, null, content));
                    } else {
                        content.setIsuse(-1);
                        bindSubscribeButton(holder.state, content);
                        EventBus.getDefault().post(new EBCategoryEntity(1, 0, null, content));
                    }
                    items.set(position, content);
                }
            }
        });

        // Rows with no icon URL skip the image load.
        if (items.get(position).getIcon() != null) {
            ImageLoader.getInstance().displayImage(items.get(position).getIcon(), holder.icon, ImageOptionsUtils.getListOptions(ImageOptionsUtils.TYPE_SMALL_SQUARE));
        }
        // The indicator background is picked from the entry's iconcolor.
        holder.indicatorLayout.setBackgroundDrawable(ActivityUtils.getMenuColorBg(context, items.get(position).getIconcolor()));
        return view;
    }

    public void addItem(MenuChildEntity item) {
        items.add(item);
        notifyDataSetChanged();
    }

    public void setData(List<MenuChildEntity> data) {
        // Replaces the contents through the parent's clearItems and appendItems.
        clearItems();
        appendItems(data);
    }

    public void removeByMenuId(MenuChildEntity item) {
        // Matches on menu id rather than object identity, so a different instance of the same menu
        // removes the stored entry.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getMenuid() == item.getMenuid()) {
                items.remove(items.get(i));
            }
        }
        notifyDataSetChanged();
    }

    public void setActionListener(MenuChildListener actionListener) {
        this.actionListener = actionListener;
    }
}
