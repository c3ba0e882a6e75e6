/*
 * Specialises CardSlideAdapter with its own item layout and view holder, adding a second click
 * target: the location area inside each card. Taps there go to the listener set with setListener,
 * while each holder still receives the inherited itemClickListener.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.drabetro.meizhou.R;

public class PoliticianSlideAdapter extends CardSlideAdapter {

    protected OnItemClickListener listener;

    public PoliticianSlideAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        // The cast holds because onCreateViewHolder here always builds a LocationViewHolder.
        LocationViewHolder locationViewHolder = (LocationViewHolder) holder;

        locationViewHolder.locationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so it may be set after binding; with none set,
                // the tap is ignored.
                if (listener != null)
                    listener.onItemClick(v, position);
            }
        });
    }

    @Override
    public CardSlideViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.politician_slide_view_item, parent, false);
        // Hands the adapter's current itemClickListener to each new holder.
        return new LocationViewHolder(view, itemClickListener);

    }

    @Override
    public void setItemClickListener(RecyclerBaseAdapter.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public static class LocationViewHolder extends CardSlideViewHolder {
        public LinearLayout locationLayout;

        public LocationViewHolder(View view, RecyclerBaseAdapter.OnItemClickListener itemClickCallback) {
            super(view, itemClickCallback);
            locationLayout = (LinearLayout) view.findViewById(R.id.politician_location);
        }
    }

}
