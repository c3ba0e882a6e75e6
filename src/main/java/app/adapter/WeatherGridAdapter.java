/*
 * Fills a grid of forecast days: each cell shows the weekday, temperature range, weather
 * description, wind and an icon. Views are inflated once and their text fields cached in a holder
 * stored as the view tag, so recycled cells only rebind text.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabetro.cloud.activities.WeatherActivity;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.BgTool;

/**
 * 天气适配器
 */
public class WeatherGridAdapter extends ItemListAdapter<WeatherActivity.ForecastItem> {

	@Override
	protected View createItemView(int position, View convertView, ViewGroup parent) {
		WeatherViewHolder viewHolder;
		View view = convertView;
		if (view == null) {
			viewHolder = new WeatherViewHolder();
			// Inflating with a null parent drops the layout root's layout_ attributes; the grid
			// supplies its own cell parameters.
			view = LayoutInflater.from(context).inflate(R.layout.adp_weather_grid, null);
			viewHolder.dateText = ((TextView) view.findViewById(R.id.item_weather_date)); // 周
			viewHolder.iconText = ((TextView) view.findViewById(R.id.item_weather_icon));
			viewHolder.temperatureText = ((TextView) view
					.findViewById(R.id.item_weather_temperature_difference)); // 气温温差
			viewHolder.stateText = ((TextView) view.findViewById(R.id.item_weather_state)); // 天气状况
			viewHolder.windText = ((TextView) view.findViewById(R.id.item_weather_wind)); // 风级
			view.setTag(viewHolder);
		} else {
			viewHolder = (WeatherViewHolder) view.getTag();
		}
		WeatherActivity.ForecastItem item = items.get(position);
		viewHolder.dateText.setText(item.getWeek());
		viewHolder.temperatureText.setText(item.getTemp());
		viewHolder.stateText.setText(item.getWeather2());
        // The icon cell is a TextView; BgTool fills it from the forecast code in the white colour
        // resource.
        BgTool.setWeatherIcon(context, viewHolder.iconText, R.color.color_ffffff, item.getCode());
		viewHolder.windText.setText(item.getWind());
		return view;
	}

	private class WeatherViewHolder {
		private TextView dateText;
		private TextView iconText;
		private TextView temperatureText;
		private TextView stateText;
		private TextView windText;
	}
}
