/*
 * Shows the current weather and a three-day forecast for one city, using a WeatherEntity from the
 * launching intent when there is one and otherwise requesting one through CTMediaCloudRequest.
 * initView wires the views, then afterViewInit binds the forecast grid and either shows the passed
 * data or calls loadWeather, whose success callback feeds showWeather. Tapping the city opens
 * ChangeCityActivity with request code 502; a returned city sets cityChosen and reloads, and its
 * code is saved under "citycode" only after a successful load. On leaving, the shown city name and
 * data go back to the caller unless a city change is still unconfirmed.
 */
package com.drabetro.cloud.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.adapter.WeatherGridAdapter;

import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.CityEntity;
import com.drabetro.cloud.entities.SplashStartEntity;
import com.drabetro.cloud.entities.WeatherEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.AnimationUtil;
import com.cytero.librarys.utils.BgTool;
import com.cytero.librarys.utils.LocationUtils;
import com.cytero.librarys.utils.StringUtils;
import com.cytero.librarys.utils.ToastUtils;
import com.cytero.librarys.utils.XmlUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 天气activity
 *
 */
public class WeatherActivity extends BaseActivity {
	private TextView backIcon, locationIcon, weatherIcon;
	private TextView cityText, temperatureText, dateText, pmText;
	private TextView stateText, windText;
	private GridView forecastGrid;
	private WeatherGridAdapter adapter;
	/**
	 * Shown in the forecast grid: showWeather clears and refills this list, then binds it to the
	 * adapter again.
	 */
	private ArrayList<ForecastItem> forecasts = new ArrayList<ForecastItem>();
	/**
	 * Weather id sent with the request. It is read from stored preferences at start and replaced
	 * when a city is picked; loadWeather sets it to a fixed default when it is empty and there is
	 * no location fix.
	 */
	private String cityCode;
	/**
	 * "latitude:longitude" text, set only when no city code is stored but a location fix exists;
	 * otherwise it stays null.
	 */
	private String location;
	private WeatherEntity weatherEntity;
	/**
	 * True from a city pick in onActivityResult until the next successful load, which saves the
	 * new code and clears it; while it is true, finishWithResult returns no data.
	 */
	private boolean cityChosen;
	private ImageView bgImage;
	private Context context;
	private LoadingView loadingView;
	private RelativeLayout weatherLayout;
    /**
     * Set for the time a request is in flight; retry and city picking are ignored while it is
     * true, so requests do not overlap.
     */
    private boolean loading = false;
	
	@Override
	protected int getLayoutId() {
		return R.layout.aty_weather;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		context = this;
		// An empty default makes loadWeather fall back to the device location or the default code.
		cityCode = XmlUtils.getInstance(this).getKeyStringValue("citycode","");
		// May be null, in which case afterViewInit fetches the data instead of showing it.
		weatherEntity = (WeatherEntity) getIntent().getSerializableExtra("WeatherEntity");
	}

	@Override
	protected void initView() {
		backIcon = (TextView) findView(R.id.tx_indicatorright);
		backIcon.setOnClickListener(this);

		cityText = (TextView) findView(R.id.title_location_city);
		locationIcon = (TextView) findView(R.id.title_location_icon);
		BgTool.setTextBgIcon(this, backIcon, R.string.txicon_top_back_48);
		BgTool.setTextBgIcon(this, locationIcon, R.string.txicon_location);

		weatherLayout = (RelativeLayout) findView(R.id.weather_layout);
		cityText.setOnClickListener(this);
		
		loadingView = (LoadingView) findView(R.id.loading_view);
		loadingView.setFailedClickListener(new LoadingView.RetryListener() {
			@Override
			public void onRetry() {
                if (!loading) loadWeather();
			}
		});
		
		temperatureText = (TextView) findView(R.id.weather_temperature_difference);
		dateText = (TextView) findView(R.id.weather_date);
		pmText = (TextView) findView(R.id.weather_pm);
		stateText = (TextView) findView(R.id.weather_state);
		windText = (TextView) findView(R.id.weather_wind);
		weatherIcon = (TextView) findView(R.id.weather_icon);
		forecastGrid = (GridView) findView(R.id.weather_gridview);

		bgImage = (ImageView) findView(R.id.weather_bg);
		setBackground(this,bgImage);
	}

    @Override
    protected void afterViewInit() {
        // A new list is created here, before bindData, so the field and the adapter start from the
        // same list.
        forecasts = new ArrayList<ForecastItem>();
        adapter = new WeatherGridAdapter();
        adapter.bindData(this, forecasts);
        forecastGrid.setAdapter(adapter);

        if (weatherEntity == null) {
            loadWeather();
        } else {
            showWeather();
        }
    }

    private void loadWeather() {
        // The weather content stays hidden behind the loading view until a callback shows either
        // the data or the failed state.
        loading = true;
        weatherLayout.setVisibility(View.INVISIBLE);
        loadingView.showLoading();
        // Example: nothing stored and no fix gives the default code with location left null;
        // nothing stored and a fix at 23.1, 116.1 leaves cityCode empty and sets location to
        // "23.1:116.1".
        if(StringUtils.isEmpty(cityCode)){
            if (LocationUtils.getInstance().getLocation() == null) {
                cityCode = "CHBJ000000";
            } else {
                location = LocationUtils.getInstance().getLocation().getLatitude() + ":" + LocationUtils.getInstance().getLocation().getLongitude();
            }
        }

        CTMediaCloudRequest.getInstance().requestWeather(cityCode, location, WeatherEntity.class,
                new CmsSubscriber<WeatherEntity>(context) {
                    @Override
                    public void onSuccess(WeatherEntity data) {
                        // Both callbacks clear the flag, so retry and city switching work again
                        // after any answer.
                        loading = false;
                        // Null data only clears the flag; the views are left as they were.
                        if (data != null) {
                            weatherEntity = data;
                            // The picked city's code is saved only after the server returned data
                            // for it, so a failed pick is not stored for the next launch.
                            if (cityChosen) {
                                cityChosen = false;
                                XmlUtils.getInstance(context).saveKey("citycode", cityCode);
                            }
                            showWeather();
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        loading = false;
                        ToastUtils.show(WeatherActivity.this, getString(R.string.dataisfail));
                        showToast(R.string.dataisfail);
                        weatherLayout.setVisibility(View.INVISIBLE);
                        // The failed state's retry listener, set in initView, calls loadWeather
                        // again.
                        loadingView.showLoadFailed();
                    }
                });
    }

    /**
     * Uses the weather background image URL from the splash settings when every level of that
     * chain is present and the URL is not empty; any missing level falls back to the bundled
     * drawable.
     */
    private void setBackground(Context context, ImageView bg) {
		SplashStartEntity entity = AppData.getInstance().getSplashStartEntity(this);
		if (entity != null && entity.getDisplay() != null && entity.getDisplay().getStyle() != null
				&& entity.getDisplay().getStyle().getWeather() != null && !StringUtils.isEmpty(entity.getDisplay().getStyle().getWeather().getBgimage())) {
			ImageLoader.getInstance().displayImage(entity.getDisplay().getStyle().getWeather().getBgimage(), bg);
		} else {
			bg.setImageResource(R.drawable.left_menu_bg);
		}
	}

	private void showWeather() {
		// Needs weatherEntity to be non-null; afterViewInit and onSuccess only call this when it
		// is.
		WeatherEntity.Weather weather = weatherEntity.getWeather();
		if (weather != null) {
			cityText.setText(weather.getCity());
			weatherLayout.setVisibility(View.VISIBLE);
            loadingView.hideLoading();
			dateText.setText(weather.getDate() + " " + weather.getWeek1() + " " + weather.getDate_nl());
			temperatureText.setText(weather.getTemp1());
			stateText.setText(weather.getWeather1());
			windText.setText(weather.getWind1());
			pmText.setText("PM2.5  " + weather.getPm25());
			// The icon comes from the current day's condition code.
			BgTool.setWeatherIcon(this, this.weatherIcon, R.color.color_ffffff, weather.getCode1());
			// Days two to four become the three grid entries; day one fills the header views
			// above.
			forecasts.clear();
			forecasts.add(new ForecastItem(weather.getCode2(), weather.getWeather2(), weather.getWind2(), weather.getTemp2(), weather.getWeek2()));
			forecasts.add(new ForecastItem(weather.getCode3(), weather.getWeather3(), weather.getWind3(), weather.getTemp3(), weather.getWeek3()));
			forecasts.add(new ForecastItem(weather.getCode4(), weather.getWeather4(), weather.getWind4(), weather.getTemp4(), weather.getWeek4()));
			adapter.bindData(this, forecasts);
		} else {
			weatherLayout.setVisibility(View.INVISIBLE);
            loadingView.showNoData();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 502 matches the request code used in onClick; data is read only on RESULT_OK, so
		// cancelling the picker changes nothing.
		if (resultCode == RESULT_OK && requestCode == 502) {
			CityEntity.CityGroup.City city = (CityEntity.CityGroup.City) data.getSerializableExtra("City");
			if (city != null) {
				cityChosen = true;
				cityCode = city.getWeatherid();
                loadWeather();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tx_indicatorright:
			finishWithResult(RESULT_FIRST_USER);
			break;
		case R.id.title_location_icon:
		case R.id.title_location_city:
            if (!loading) {
                startActivityForResult(new Intent(this, ChangeCityActivity.class), 502);
                AnimationUtil.setActivityAnimation(this, 0);
            }
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finishWithResult(RESULT_FIRST_USER);
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public void finishWithResult(int result) {
		// Data is handed back only when something was loaded and no city pick is waiting for
		// confirmation; otherwise setResult is not called here.
		if (weatherEntity != null && !cityChosen) {
			Intent intent = new Intent();
			intent.putExtra("cityName", cityText.getText().toString());
			intent.putExtra("WeatherEntity", weatherEntity);
			setResult(RESULT_OK, intent);
		}
		finishActi(this, result);
	}
	
	/**
	 * Value holder for one forecast grid entry, built only in showWeather; getWeather2 returns the
	 * condition text.
	 */
	public class ForecastItem{
		private int code;
		private String weather, wind, temp, week;
		
		public ForecastItem(int code, String weather, String wind, String temp, String week){
			this.code = code;
			this.weather = weather;
			this.wind = wind;
			this.temp = temp;
			this.week = week;
		}
		
		public int getCode(){
			return code;
		}
		
		public String getWeather2(){
			return weather;
		}
		
		public String getWind(){
			return wind;
		}
		
		public String getTemp(){
			return temp;
		}
		
		public String getWeek(){
			return week;
		}
	}
}
