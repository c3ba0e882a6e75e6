/*
 * Binds news items into card views, each showing a title, a thumbnail and an optional tag, and
 * sizes every card from the screen width. The card layout depends on the total item count through
 * getColumnCount. One item gives a flat, full-width 16:9 card; two or more give narrower, elevated
 * cards. Item clicks go through the listener that each holder receives when it is created.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.meizhou.R;

import app.crypto.ImageLoaderUtils;
import app.crypto.ScreenUtils;
import app.crypto.TagStyler;

public class CardSlideAdapter extends RecyclerBaseAdapter<NewItem> {

    /**
     * Handed to each holder in onCreateViewHolder, so holders created before setItemClickListener
     * keep the earlier value.
     */
    protected OnItemClickListener itemClickListener;

    public CardSlideAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder viewHolder, final int position) {
        // The cast holds because onCreateViewHolder only creates CardSlideViewHolder instances.
        CardSlideViewHolder cardSlideViewHolder = (CardSlideViewHolder) viewHolder;
        NewItem item = items.get(position);
        cardSlideViewHolder.titleView.setText(item.getTitle());
        // A poster_id of 0 styles the tag from the appid. Otherwise a tag is styled only when
        // has_ident is set, passing -2. If neither applies, the tag is hidden.
        if(item.getPoster_id() == 0) {
            TagStyler.applyTagStyleWithFlag(context, cardSlideViewHolder.tagLayout, cardSlideViewHolder.tagView,
                    cardSlideViewHolder.tagIconView, item.getAppid(), R.color.color_ffffff, true);
        } else if (item.isHas_ident()){
            TagStyler.applyTagStyleWithFlag(context, cardSlideViewHolder.tagLayout, cardSlideViewHolder.tagView,
                    cardSlideViewHolder.tagIconView, -2, R.color.color_ffffff, true);
        } else {
            cardSlideViewHolder.tagLayout.setVisibility(View.GONE);
        }
        ImageLoaderUtils.displayImage(item.getThumb(), cardSlideViewHolder.posterView, ImageOptionsUtils.getListOptions(10));
        int screenWidth = ScreenUtils.getScreenWidth(context);
        // The cast to RecyclerView.LayoutParams requires the card view to be the item's root view,
        // whose parameters the RecyclerView generated.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) cardSlideViewHolder.cardView.getLayoutParams();
        // Elevation and compat padding are switched off here and back on in the other branch,
        // since a recycled holder may carry either setting.
        if (getColumnCount() == 1) {
            cardSlideViewHolder.cardView.setCardElevation(0);
            cardSlideViewHolder.cardView.setMaxCardElevation(0);
            cardSlideViewHolder.cardView.setUseCompatPadding(false);
            layoutParams.width = screenWidth;
            layoutParams.setMargins(0, 0, 0, 0);
            // The width is divided before it is multiplied, so the height is truncated: a 1080 px
            // screen gives 1080 / 16 = 67, times 9 = 603 px.
            layoutParams.height = layoutParams.width / 16 * 9;
        } else {
            cardSlideViewHolder.cardView.setUseCompatPadding(true);
            cardSlideViewHolder.cardView.setMaxCardElevation(context.getResources().getDimension(R.dimen.DIMEN_4DP));
            cardSlideViewHolder.cardView.setCardElevation(context.getResources().getDimension(R.dimen.DIMEN_4DP));
            // Two DIMEN_24DP insets come off the screen width so neighbouring cards stay partly
            // visible. At 1080 px, with DIMEN_24DP at 72 px, this gives 936 px.
            layoutParams.width = (int) (screenWidth - context.getResources().getDimension(R.dimen.DIMEN_24DP) * 2);
            layoutParams.setMargins((int) (context.getResources().getDimension(R.dimen.DIMEN_2DP)), 0, (int) (context.getResources().getDimension(R.dimen.DIMEN_2DP)), 0);
            // Twice DIMEN_4DP, the elevation set above, is added to the 16:9 height. With a 936 px
            // width the base is 936 / 16 * 9 = 522 px before that addition.
            layoutParams.height = (int) (layoutParams.width / 16 * 9 + context.getResources().getDimension(R.dimen.DIMEN_4DP) * 2);
        }
        cardSlideViewHolder.cardView.setLayoutParams(layoutParams);
    }

    @Override
    public CardSlideViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating against the parent without attaching lets the RecyclerView supply the layout
        // parameters that onBindViewHolder casts and resizes.
        View view = LayoutInflater.from(context).inflate(R.layout.card_slide_view_item, viewGroup, false);
        return new CardSlideViewHolder(view, itemClickListener);
    }

    /**
     * One card fills the width; with more, the cards narrow so that their neighbours show.
     */
    protected int getColumnCount() {
        return getItemCount();
    }

    public void setItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public static class CardSlideViewHolder extends BaseViewHolder {

        public TextView titleView;
        public ImageView posterView;
        public TextView tagView;
        public LinearLayout tagLayout;
        public TextView tagIconView;
        public CardView cardView;


        public CardSlideViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView, listener);
            titleView = (TextView) itemView.findViewById(R.id.tv_title_card_slide);
            posterView = (ImageView) itemView.findViewById(R.id.iv_card_slide);
            tagView = (TextView) itemView.findViewById(R.id.tv_tag_card_slide);
            tagLayout = (LinearLayout) itemView.findViewById(R.id.tag_ll_card_slide);
            tagIconView = (TextView) itemView.findViewById(R.id.tv_tag_ic_card_slide);
            cardView = (CardView) itemView.findViewById(R.id.card_view_slide_item);
        }
    }

}
