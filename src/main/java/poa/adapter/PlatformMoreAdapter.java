/*
 * Builds list rows for official-account entries, each with a title, avatar, a second text line and
 * a subscribe or booked button. createItemView reuses a holder stored on the row view under the
 * layout id, or inflates the row and creates one, then fills every view from the entity at that
 * position. The button's text and colours come from updateStateView, chosen by the entity's
 * subscription flag. setShowDesc switches the second line between the entry's description and a
 * formatted subscriber count. Button taps go to the listener set with setOnSubscribeClickListener,
 * together with the row position and entity.
 */
package poa.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.adapter.ItemListAdapter;
import app.crypto.ImageLoaderUtils;
import app.crypto.TagStyler;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.politicalofficialaccount.entity.POADetailEntity;
import com.drabetro.meizhou.R;

import java.util.List;

public class PlatformMoreAdapter extends ItemListAdapter<POADetailEntity> {

    private boolean showDesc;
    private LayoutInflater inflater;

    private OnSubscribeClickListener subscribeListener;

    public PlatformMoreAdapter(Context context, List<POADetailEntity> items) {
        bindData(context, items);
    }

    /**
     * resId means two different things here: when fill is true it is a colour resource id resolved
     * through getResources().getColor, and when fill is false it is used directly as a colour int,
     * as the theme colour array supplies. The background must be a GradientDrawable or the cast
     * throws. The stroke width is the DIMEN_1DP dimension truncated to an int.
     */
    private void updateStateView(TextView stateView, String text,
                                 boolean fill, int resId) {
        stateView.setText(text);
        if (fill) {
            TagStyler.setDrawableStroke(
                    (GradientDrawable) stateView.getBackground(),
                    (int) context.getResources().getDimension(
                            R.dimen.DIMEN_1DP),
                    context.getResources().getColor(resId));
            stateView.setTextColor(context.getResources()
                    .getColor(resId));
        } else {
            stateView.setTextColor(resId);
            TagStyler.setDrawableStroke(
                    (GradientDrawable) stateView.getBackground(),
                    (int) context.getResources().getDimension(
                            R.dimen.DIMEN_1DP), resId);
        }
    }

    @Override
    protected View createItemView(int position, View convertView, ViewGroup parent) {
        // The inflater is created on the first row and kept for all later rows.
        if (inflater == null) {
            inflater = LayoutInflater.from(context);
        }
        MoreViewHolder holder;
        // The holder is keyed by the layout id, so a recycled view without that tag is inflated
        // fresh instead of being cast to the wrong holder type.
        if (null != convertView && convertView.getTag(R.layout.platform_more_item) != null)
            holder = (MoreViewHolder) convertView.getTag(R.layout.platform_more_item);
        else {
            convertView = inflater.inflate(R.layout.platform_more_item, null);
            holder = new MoreViewHolder();
            holder.title = (TextView) convertView
                    .findViewById(R.id.platform_title);
            holder.icon = (ImageView) convertView
                    .findViewById(R.id.platform_icon);
            holder.desc = (TextView) convertView.findViewById(R.id.platform_msg);
            holder.state = (TextView) convertView
                    .findViewById(R.id.platform_indicator_state);
            convertView.setTag(R.layout.platform_more_item, holder);
        }
        // An issubscribed value of 0 shows the subscribe label in the second theme gradient colour
        // as a ready colour int. Any other value shows the booked label with the grey colour
        // resource and filled styling.
        if (items.get(position).getIssubscribed() == 0) {
            updateStateView(holder.state, context.getString(R.string.subscribe),
                    false,
                    TemplateManager.getGradientThemeColor(context)[1]);
        } else
            updateStateView(holder.state, context.getString(R.string.booked),
                    true, R.color.color_cccccc);
        holder.title.setText(items.get(position).getAccountName());
        if (showDesc) {
            holder.desc.setText(items.get(position).getDesc());
        } else {
            // A count is shown only when issubscribeNum is 1 and the count is non-zero. For
            // example, a count of 12 is substituted into the platform_subcription_sum format
            // string. Every other case sets empty text, so a reused row does not keep an earlier
            // count.
            if (items.get(position).getIssubscribeNum() == 1) {
                String text = context.getString(R.string.platform_subcription_sum);
                int subscribe = items.get(position).getSubscribeNum();
                if (subscribe == 0) {
                    holder.desc.setText("");
                } else {
                    String subscribes = String.format(text,
                            subscribe);
                    holder.desc.setText(subscribes);
                }
            } else {
                holder.desc.setText("");
            }
        }
        // A new listener is attached on every bind, so a tap reports the position and entity this
        // row currently shows, not those of an earlier use of the view.
        holder.state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (subscribeListener != null) {
                    subscribeListener.onSubscribeClick(position,items.get(position));
                }
            }
        });

        // The image loader is called only when the entity has an avatar; otherwise the icon view
        // is not touched.
        if(items.get(position).getAvatar() != null){
            ImageLoaderUtils.displayImage(
                    items.get(position).getAvatar(),
                    holder.icon,
                    ImageOptionsUtils.getListOptions(ImageOptionsUtils.TYPE_POA_AVATAR));
        }

        return convertView;
    }

    public void setShowDesc(boolean showDesc) {
        this.showDesc = showDesc;
    }

    public void setOnSubscribeClickListener(OnSubscribeClickListener listener) {
        this.subscribeListener = listener;
    }

    /**
     * Receives taps on a row's subscribe/booked button.
     */
    public interface OnSubscribeClickListener {
        void onSubscribeClick(int position, POADetailEntity entity);
    }

    private class MoreViewHolder {
        private TextView title;
        private TextView desc;
        private TextView state;
        private ImageView icon;
    }
}
