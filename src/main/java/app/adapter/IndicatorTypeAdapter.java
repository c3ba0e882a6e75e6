/*
 * Renders indicator categories as text rows. Each item's isSelected flag picks the look:
 * theme-coloured text on white when selected, grey text on a transparent background otherwise. The
 * caller changes the selection by updating the items and refreshing the list.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.IndicatorEntity;
import com.drabetro.meizhou.R;

import java.util.List;

/**
 * indicator category adapter
 */
public class IndicatorTypeAdapter extends ItemListAdapter<IndicatorEntity.Indicator> {
	private int themeColor;

	public IndicatorTypeAdapter(Context context, List<IndicatorEntity.Indicator> list) {
		super();
		// Read once at construction and reused for every selected row.
		themeColor = ActivityUtils.getThemeColor(context);
		bindData(context, list);
	}

	@Override
	protected View createItemView(int position, View convertView, ViewGroup parent) {
		IndicatorViewHolder viewHolder;
		View view = convertView;
		if (view == null) {
			viewHolder = new IndicatorViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.adp_indicatortype, null);
			viewHolder.titleText = (TextView) view.findViewById(R.id.tv_type_title);
			view.setTag(viewHolder);
		} else {
			viewHolder = (IndicatorViewHolder) view.getTag();
		}
		// Both branches set text colour and background, so a recycled view never keeps the
		// previous row's highlight.
		if (items.get(position).isSelected()) {
			viewHolder.titleText.setTextColor(themeColor);
			view.setBackgroundColor(Color.rgb(255, 255, 255));
		} else {
			viewHolder.titleText.setTextColor(ContextCompat.getColor(context, R.color.color_9c9c9c));
			view.setBackgroundColor(Color.TRANSPARENT);
		}
		viewHolder.titleText.setText(items.get(position).getName());
		return view;
	}

	private class IndicatorViewHolder {
		private TextView titleText;
	}

}
