/*
 * Binds account entries into fixed-size cards showing a name, a description, an avatar and a
 * background image. A follow button is shown only for entries not yet subscribed. Taps on the card
 * go through the item listener each holder gets at creation. Taps on the follow button go to a
 * separate listener, read when the tap happens.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.officialaccount.entity.PlatformDetailEntity;
import com.drabetro.cloud.views.IndividuationPlatformView;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import app.crypto.ScreenUtils;

public class IndividuationPlatformAdapter extends RecyclerBaseAdapter<PlatformDetailEntity> {

    /**
     * Captured by each holder in onCreateViewHolder, so set it before holders are created.
     */
    private OnItemClickListener itemClickListener;
    private IndividuationPlatformView.OnFollowClickListener followClickListener;

    public IndividuationPlatformAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder viewHolder, final int position) {
        PlatformViewHolder platformViewHolder = (PlatformViewHolder) viewHolder;
        platformViewHolder.nameView.setText(items.get(position).getAccountName());
        platformViewHolder.descView.setText(items.get(position).getDesc());
        ImageLoader.getInstance().displayImage(items.get(position).getAvatar(), platformViewHolder.userIcon, ImageOptionsUtils.getHeadOptions());
        int screenWidth = ScreenUtils.getScreenWidth(context);
        // The casts assume the card view is the item root inside the RecyclerView and the
        // background image sits in a RelativeLayout.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) platformViewHolder.cardView.getLayoutParams();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) platformViewHolder.bgImage.getLayoutParams();
        layoutParams.setMargins((int) (context.getResources().getDimension(R.dimen.DIMEN_10DP)), 0, (int) (context.getResources().getDimension(R.dimen.DIMEN_10DP)), 0);
        // The background is 16:9 at the screen width less two DIMEN_58DP insets. A 1080 px screen
        // with 174 px insets gives 732 px wide and 732 / 16 * 9 = 405 px high, with the division
        // truncating first.
        params.width = (int) (screenWidth - context.getResources().getDimension(R.dimen.DIMEN_58DP) * 2);
        params.height = params.width / 16 * 9;
        platformViewHolder.bgImage.setLayoutParams(params);
        platformViewHolder.cardView.setLayoutParams(layoutParams);
        // A stored background is used only when bgmode is non-zero and bgimg is non-empty. Every
        // other case, including a recycled holder, gets the default drawable set explicitly.
        if(items.get(position).getBgmode() != 0 && !StringUtils.isEmpty(items.get(position).getBgimg())) {
            AppImageUtils.setNewsItemImage(context, items.get(position).getBgimg(), platformViewHolder.bgImage, ImageOptionsUtils.getListOptions(1),
                    R.drawable.platform_home_default_bg);
        } else {
            platformViewHolder.bgImage.setImageResource(R.drawable.platform_home_default_bg);
        }
        // Visibility is set in both branches because holders are recycled between subscribed and
        // unsubscribed entries.
        if(items.get(position).getIssubscribed() == 0) {
            platformViewHolder.followIcon.setVisibility(View.VISIBLE);
        } else {
            platformViewHolder.followIcon.setVisibility(View.GONE);
        }
        // A new listener replaces the old one on each bind and reports the position captured at
        // bind time.
        platformViewHolder.followIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(followClickListener != null) {
                    followClickListener.onFollowClick(v, position);
                }
            }
        });
    }

    @Override
    public PlatformViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The view is not attached to the parent, so the RecyclerView supplies the layout
        // parameters that onBindViewHolder casts.
        View view = LayoutInflater.from(context).inflate(R.layout.individuation_platform_item, viewGroup, false);
        return new PlatformViewHolder(view, itemClickListener);
    }

    public void setOnFollowClickListener(IndividuationPlatformView.OnFollowClickListener listener) {
        followClickListener = listener;
    }

    public void setItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public static class PlatformViewHolder extends BaseViewHolder {

        public TextView nameView;
        public TextView descView;
        public ImageView followIcon;
        public ImageView userIcon;
        public CardView cardView;
        public ImageView bgImage;

        public PlatformViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView, listener);
            nameView = (TextView) itemView.findViewById(R.id.individuation_platform_name_tv);
            descView = (TextView) itemView.findViewById(R.id.individuation_platform_introduction_tv);
            bgImage = (ImageView) itemView.findViewById(R.id.individuation_platform_iv);
            followIcon = (ImageView) itemView.findViewById(R.id.individuation_platform_follow_iv);
            userIcon = (ImageView) itemView.findViewById(R.id.individuation_platform_user_icon);
            cardView = (CardView) itemView.findViewById(R.id.individuation_platform_item);
        }
    }

}
