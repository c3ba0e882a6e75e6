/*
 * Shows personalised service entries, each an icon and a name, in a RecyclerView that supports
 * headers and footers. Creating a holder inflates the item layout and caches its two views.
 * Binding is handed to the holder, which reads the entry from the inherited items list by position
 * and loads its icon with Glide.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.drabetro.cloud.entities.IndividuationService;
import com.drabetro.meizhou.R;
import com.cytero.librarys.views.refresh.BaseRecyclerViewAdapter;
import com.cytero.librarys.views.refresh.RecyclerViewWithHeaderFooter;

public class IndividuationServiceAdapter extends BaseRecyclerViewAdapter<IndividuationService> {


    public IndividuationServiceAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerViewWithHeaderFooter.BaseViewHolder onCreateItemViewHolder(ViewGroup viewGroup, int i) {
        // With no parent passed, the layout_* attributes on the row's root element are not applied
        // against the RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.individuation_service_item, null,
                false);
        return new ServiceHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerViewWithHeaderFooter.BaseViewHolder viewHolder, int position) {
        // Binding is left to the holder, so the item lookup and image load sit next to the cached
        // views they fill.
        viewHolder.bindItem(position);
    }

    class ServiceHolder extends RecyclerViewWithHeaderFooter.BaseViewHolder {

        ImageView iconView;
        TextView titleView;

        public ServiceHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.personal_service_item_icon);
            titleView = (TextView) itemView.findViewById(R.id.personal_service_item_title);
        }

        @Override
        public void bindItem(int position) {
            // The base bindItem runs first. The entry at the same position then fills the title
            // and the icon, and the placeholder shows until the image arrives.
            super.bindItem(position);
            IndividuationService itemBean = items.get(position);
            titleView.setText(itemBean.getName());
            // DiskCacheStrategy.DATA keeps the downloaded original on disk, so rebinding decodes
            // from cache rather than fetching again.
            Glide.with(context)
                    .load(itemBean.getIco())
                    .placeholder(R.drawable.default_circular_thumb)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .into(iconView);
        }
    }
}
