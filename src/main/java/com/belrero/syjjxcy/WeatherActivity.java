/*
 * Fetches the weather once from onCreate through LoadWeather, parses the reply into a WeatherMDL,
 * and setData fills the header views and rebuilds the forecast and index rows. Each container is
 * emptied before its rows are inflated and added, so calling setData again does not duplicate
 * rows. addDay and addIndex skip slots the reply leaves empty, showImage loads only non-empty
 * urls, and notNull keeps null parts out of the date text.
 */
package com.belrero.syjjxcy;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.model.WeatherMDL;
import com.belrero.syjjxcy.util.ImageLoadHelper;
import com.belrero.syjjxcy.util.JUtil;
import com.belrero.syjjxcy.webserver.PoiWS;

import org.json.JSONObject;

/**
 * Weather detail of the default city: today's headline and air quality, a four-day forecast and
 * the living indexes. The home screen's weather call returns them in its data object, under the
 * field names of WeatherMDL.
 */
public class WeatherActivity extends BaseActivity {
	private TextView tvBigDate, tvBigWeather, tvBigTemperature, tvPm, tvPmStatus;
	private ImageView ivBigWeather;
	private LinearLayout llForecast, llIndex;
	/**
	 * Shared loader instance. displayImage fetches in the background and sets the picture on the
	 * view when it arrives.
	 */
	private ImageLoader imageloader = ImageLoader.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_weather);
		setTitle("天气");
		init();
		// init runs first so the views exist by the time onPostExecute calls setData.
		new LoadWeather().execute("");
	}

	private void init() {
		tvBigDate = (TextView) findViewById(R.id.tv_big_date);
		tvBigWeather = (TextView) findViewById(R.id.tv_big_weather);
		tvBigTemperature = (TextView) findViewById(R.id.tv_big_temperature);
		ivBigWeather = (ImageView) findViewById(R.id.iv_big_weather);
		tvPm = (TextView) findViewById(R.id.tv_pm);
		tvPmStatus = (TextView) findViewById(R.id.tv_pm_status);
		llForecast = (LinearLayout) findViewById(R.id.ll_forecast);
		llIndex = (LinearLayout) findViewById(R.id.ll_index);
	}

	private void setData(WeatherMDL mdl) {
		// Java string concatenation turns null into "null", so a missing week is mapped to an
		// empty string instead.
		tvBigDate.setText(notNull(mdl.getBig_date()) + " " + notNull(mdl.getBig_week()));
		tvBigWeather.setText(mdl.getBig_weather());
		tvBigTemperature.setText(mdl.getBig_temperature());
		// The headline icon reuses the first forecast day's picture.
		showImage(mdl.getDate1_dayPictureUrl(), ivBigWeather);
		tvPm.setText("PM2.5：" + notNull(mdl.getPm()));
		tvPmStatus.setText(mdl.getPm_status());
		// Color.parseColor takes forms such as "#RRGGBB" or "#AARRGGBB". When the colour is empty,
		// the layout's text colour stays.
		if (!TextUtils.isEmpty(mdl.getPm_color())) {
			tvPmStatus.setTextColor(Color.parseColor(mdl.getPm_color()));
		}

		// Cleared before rebuilding, so only the rows of this reply remain.
		llForecast.removeAllViews();
		addDay(mdl.getDate1_date(), mdl.getDate1_dayPictureUrl(),
				mdl.getDate1_weather(), mdl.getDate1_temperature(), mdl.getDate1_wind());
		addDay(mdl.getDate2_date(), mdl.getDate2_dayPictureUrl(),
				mdl.getDate2_weather(), mdl.getDate2_temperature(), mdl.getDate2_wind());
		addDay(mdl.getDate3_date(), mdl.getDate3_dayPictureUrl(),
				mdl.getDate3_weather(), mdl.getDate3_temperature(), mdl.getDate3_wind());
		addDay(mdl.getDate4_date(), mdl.getDate4_dayPictureUrl(),
				mdl.getDate4_weather(), mdl.getDate4_temperature(), mdl.getDate4_wind());

		llIndex.removeAllViews();
		addIndex(mdl.getIndexWearData_title(), mdl.getIndexWearData_zs());
		addIndex(mdl.getIndexWashCarData_title(), mdl.getIndexWashCarData_zs());
		addIndex(mdl.getIndexColdData_title(), mdl.getIndexColdData_zs());
		addIndex(mdl.getIndexSportData_title(), mdl.getIndexSportData_zs());
		addIndex(mdl.getIndexRaysData_title(), mdl.getIndexRaysData_zs());
		addIndex(mdl.getIndexTravelData_title(), mdl.getIndexTravelData_zs());
	}

	/**
	 * One forecast row. A slot the reply leaves empty (no date) is skipped.
	 */
	private void addDay(String date, String pictureUrl, String weather,
			String temperature, String wind) {
		// Only the date decides. A day with a date but no weather still gets a row, with empty
		// fields.
		if (TextUtils.isEmpty(date)) {
			return;
		}
		// With a null root, the layout_ attributes on the item's root are dropped, and addView
		// gives the row default LinearLayout parameters.
		View v = LayoutInflater.from(this).inflate(R.layout.item_weather_day, null);
		((TextView) v.findViewById(R.id.tv_date)).setText(date);
		((TextView) v.findViewById(R.id.tv_weather)).setText(weather);
		((TextView) v.findViewById(R.id.tv_temperature)).setText(temperature);
		((TextView) v.findViewById(R.id.tv_wind)).setText(wind);
		showImage(pictureUrl, (ImageView) v.findViewById(R.id.iv_day));
		llForecast.addView(v);
	}

	/**
	 * One index row. An index the reply leaves empty is skipped.
	 */
	private void addIndex(String title, String zs) {
		// Only the title decides. A title with an empty value still gets a row whose value is
		// blank.
		if (TextUtils.isEmpty(title)) {
			return;
		}
		View v = LayoutInflater.from(this).inflate(R.layout.item_weather_index, null);
		((TextView) v.findViewById(R.id.tv_index_title)).setText(title);
		((TextView) v.findViewById(R.id.tv_index_zs)).setText(zs);
		llIndex.addView(v);
	}

	/**
	 * A null or empty url leaves the view's current drawable unchanged.
	 */
	private void showImage(String url, ImageView iv) {
		if (!TextUtils.isEmpty(url)) {
			imageloader.displayImage(url, iv, ImageLoadHelper.getoptions(this));
		}
	}

	private String notNull(String s) {
		return s == null ? "" : s;
	}

	class LoadWeather extends AsyncTask<String, String, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showIOSProgressDialog("正在获取天气...");
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			return new PoiWS(WeatherActivity.this).getWeatherBaiduMeotd();
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			closeIOSProgressDialog();
			// Three outcomes: null means no reply and gives a network toast, a success status is
			// parsed and shown, and anything else shows the server's "msg".
			if (result == null) {
				showShortToast("网络错误，请重试");
			} else if (JUtil.GetJsonStatu(result)) {
				WeatherMDL mdl = JUtil.fromJson(result, WeatherMDL.class);
				// A parse that yields null leaves the screen as laid out.
				if (mdl != null) {
					setData(mdl);
				}
			} else {
				showShortToast(JUtil.GetErrorString(result, "msg"));
			}
		}
	}

}
