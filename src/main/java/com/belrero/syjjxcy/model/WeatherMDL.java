/*
 * Holds one weather snapshot as a plain mutable bean: every field is a String that starts as null
 * and changes only through its matching setter, which stores the argument as given with no
 * parsing, trimming or null check. The fields fall into groups that callers fill and read by name:
 * six index entries each split into a _zs and a _title string, a big_ group of four values, a pm
 * group of three, and four numbered date slots that each repeat the same six fields. Nothing links
 * the groups, so a reader sees whatever mix of set and unset fields the filling code left behind.
 */
package com.belrero.syjjxcy.model;

public class WeatherMDL {
	/**
	 * Each index is kept as two independent strings, a _zs value and a _title value; setting one
	 * never touches the other, so a caller that fills only one leaves its partner null.
	 */
	private String indexWearData_zs;
	private String indexWearData_title;
	private String indexWashCarData_zs;// 洗车指数
	private String indexWashCarData_title;// 洗车指数
	private String indexColdData_zs;// 感冒指数
	private String indexColdData_title;// 感冒指数
	private String indexSportData_zs;// 运动指数
	private String indexSportData_title;// 运动指数
	/**
	 * Same two-string layout as the other index pairs; its accessors sit with the rest of the
	 * index accessors further down the class.
	 */
	private String indexRaysData_zs;
	private String indexRaysData_title;
	private String indexTravelData_zs;// 旅游指数
	private String indexTravelData_title;// 旅游指数

	/**
	 * The big_ group holds four values for a single day; big_date and big_week are separate
	 * strings, so nothing checks that they agree with each other.
	 */
	private String big_weather;
	private String big_temperature;
	private String big_week;
	private String big_date;
	/**
	 * pm, pm_status and pm_color are stored independently; pm_color is a String too, so any colour
	 * format is kept verbatim and left for the reader of the bean to interpret.
	 */
	private String pm;
	private String pm_status;
	private String pm_color;

	/**
	 * Each dateN slot repeats the same six fields; the slot numbers 1 to 4 are fixed in the field
	 * names, so adding a fifth slot means six new fields plus a getter and setter for each of
	 * them.
	 */
	private String date1_date;
	private String date1_temperature;
	private String date1_weather;
	/**
	 * Picture fields keep whatever string is set; no URL syntax is checked here.
	 */
	private String date1_dayPictureUrl;
	private String date1_nightPictureUrl;
	private String date1_wind;
	private String date2_date;
	private String date2_temperature;
	private String date2_weather;
	private String date2_dayPictureUrl;
	private String date2_nightPictureUrl;
	private String date2_wind;
	private String date3_date;
	private String date3_temperature;
	private String date3_weather;
	private String date3_dayPictureUrl;
	private String date3_nightPictureUrl;
	private String date3_wind;
	private String date4_date;
	private String date4_temperature;
	private String date4_weather;
	private String date4_dayPictureUrl;
	private String date4_nightPictureUrl;
	private String date4_wind;

	/**
	 * Getters return the stored reference directly; because String is immutable, a caller cannot
	 * alter the bean through the returned value.
	 */
	public String getPm() {
		return pm;
	}

	/**
	 * Setters overwrite unconditionally, so passing null clears a previously set value and a
	 * second call simply replaces the first.
	 */
	public void setPm(String pm) {
		this.pm = pm;
	}

	public String getPm_status() {
		return pm_status;
	}

	public void setPm_status(String pm_status) {
		this.pm_status = pm_status;
	}

	public String getPm_color() {
		return pm_color;
	}

	public void setPm_color(String pm_color) {
		this.pm_color = pm_color;
	}



	public String getBig_temperature() {
		return big_temperature;
	}

	public void setBig_temperature(String big_temperature) {
		this.big_temperature = big_temperature;
	}

	public String getBig_weather() {
		return big_weather;
	}

	public void setBig_weather(String big_weather) {
		this.big_weather = big_weather;
	}

	public String getBig_date() {
		return big_date;
	}

	public void setBig_date(String big_date) {
		this.big_date = big_date;
	}

	public String getBig_week() {
		return big_week;
	}

	public void setBig_week(String big_week) {
		this.big_week = big_week;
	}

	/**
	 * Date slot accessors run in slot order, but the wind accessors for all four slots are grouped
	 * together near the end of the class.
	 */
	public String getDate1_date() {
		return date1_date;
	}

	public void setDate1_date(String date1_date) {
		this.date1_date = date1_date;
	}

	public String getDate1_temperature() {
		return date1_temperature;
	}

	public void setDate1_temperature(String date1_temperature) {
		this.date1_temperature = date1_temperature;
	}

	public String getDate1_weather() {
		return date1_weather;
	}

	public void setDate1_weather(String date1_weather) {
		this.date1_weather = date1_weather;
	}

	public String getDate1_dayPictureUrl() {
		return date1_dayPictureUrl;
	}

	public void setDate1_dayPictureUrl(String date1_dayPictureUrl) {
		this.date1_dayPictureUrl = date1_dayPictureUrl;
	}

	public String getDate1_nightPictureUrl() {
		return date1_nightPictureUrl;
	}

	public void setDate1_nightPictureUrl(String date1_nightPictureUrl) {
		this.date1_nightPictureUrl = date1_nightPictureUrl;
	}

	public String getDate2_date() {
		return date2_date;
	}

	public void setDate2_date(String date2_date) {
		this.date2_date = date2_date;
	}

	public String getDate2_temperature() {
		return date2_temperature;
	}

	public void setDate2_temperature(String date2_temperature) {
		this.date2_temperature = date2_temperature;
	}

	public String getDate2_weather() {
		return date2_weather;
	}

	public void setDate2_weather(String date2_weather) {
		this.date2_weather = date2_weather;
	}

	public String getDate2_dayPictureUrl() {
		return date2_dayPictureUrl;
	}

	public void setDate2_dayPictureUrl(String date2_dayPictureUrl) {
		this.date2_dayPictureUrl = date2_dayPictureUrl;
	}

	public String getDate2_nightPictureUrl() {
		return date2_nightPictureUrl;
	}

	public void setDate2_nightPictureUrl(String date2_nightPictureUrl) {
		this.date2_nightPictureUrl = date2_nightPictureUrl;
	}

	public String getDate3_date() {
		return date3_date;
	}

	public void setDate3_date(String date3_date) {
		this.date3_date = date3_date;
	}

	public String getDate3_temperature() {
		return date3_temperature;
	}

	public void setDate3_temperature(String date3_temperature) {
		this.date3_temperature = date3_temperature;
	}

	public String getDate3_weather() {
		return date3_weather;
	}

	public void setDate3_weather(String date3_weather) {
		this.date3_weather = date3_weather;
	}

	public String getDate3_dayPictureUrl() {
		return date3_dayPictureUrl;
	}

	public void setDate3_dayPictureUrl(String date3_dayPictureUrl) {
		this.date3_dayPictureUrl = date3_dayPictureUrl;
	}

	public String getDate3_nightPictureUrl() {
		return date3_nightPictureUrl;
	}

	public void setDate3_nightPictureUrl(String date3_nightPictureUrl) {
		this.date3_nightPictureUrl = date3_nightPictureUrl;
	}

	public String getDate4_date() {
		return date4_date;
	}

	public void setDate4_date(String date4_date) {
		this.date4_date = date4_date;
	}

	public String getDate4_temperature() {
		return date4_temperature;
	}

	public void setDate4_temperature(String date4_temperature) {
		this.date4_temperature = date4_temperature;
	}

	public String getDate4_weather() {
		return date4_weather;
	}

	public void setDate4_weather(String date4_weather) {
		this.date4_weather = date4_weather;
	}

	public String getDate4_dayPictureUrl() {
		return date4_dayPictureUrl;
	}

	public void setDate4_dayPictureUrl(String date4_dayPictureUrl) {
		this.date4_dayPictureUrl = date4_dayPictureUrl;
	}

	public String getDate4_nightPictureUrl() {
		return date4_nightPictureUrl;
	}

	public void setDate4_nightPictureUrl(String date4_nightPictureUrl) {
		this.date4_nightPictureUrl = date4_nightPictureUrl;
	}

	/**
	 * For each index pair the _title accessors come before the _zs ones, the reverse of the field
	 * declaration order; the order has no effect on behaviour.
	 */
	public String getIndexWearData_title() {
		return indexWearData_title;
	}

	public void setIndexWearData_title(String indexWearData_title) {
		this.indexWearData_title = indexWearData_title;
	}

	public String getIndexWearData_zs() {
		return indexWearData_zs;
	}

	public void setIndexWearData_zs(String indexWearData_zs) {
		this.indexWearData_zs = indexWearData_zs;
	}

	public String getIndexWashCarData_title() {
		return indexWashCarData_title;
	}

	public void setIndexWashCarData_title(String indexWashCarData_title) {
		this.indexWashCarData_title = indexWashCarData_title;
	}

	public String getIndexWashCarData_zs() {
		return indexWashCarData_zs;
	}

	public void setIndexWashCarData_zs(String indexWashCarData_zs) {
		this.indexWashCarData_zs = indexWashCarData_zs;
	}

	public String getIndexColdData_title() {
		return indexColdData_title;
	}

	public void setIndexColdData_title(String indexColdData_title) {
		this.indexColdData_title = indexColdData_title;
	}

	public String getIndexColdData_zs() {
		return indexColdData_zs;
	}

	public void setIndexColdData_zs(String indexColdData_zs) {
		this.indexColdData_zs = indexColdData_zs;
	}

	public String getIndexSportData_title() {
		return indexSportData_title;
	}

	public void setIndexSportData_title(String indexSportData_title) {
		this.indexSportData_title = indexSportData_title;
	}

	public String getIndexSportData_zs() {
		return indexSportData_zs;
	}

	public void setIndexSportData_zs(String indexSportData_zs) {
		this.indexSportData_zs = indexSportData_zs;
	}

	public String getIndexRaysData_title() {
		return indexRaysData_title;
	}

	public void setIndexRaysData_title(String indexRaysData_title) {
		this.indexRaysData_title = indexRaysData_title;
	}

	public String getIndexRaysData_zs() {
		return indexRaysData_zs;
	}

	public void setIndexRaysData_zs(String indexRaysData_zs) {
		this.indexRaysData_zs = indexRaysData_zs;
	}

	public String getIndexTravelData_title() {
		return indexTravelData_title;
	}

	public void setIndexTravelData_title(String indexTravelData_title) {
		this.indexTravelData_title = indexTravelData_title;
	}

	public String getIndexTravelData_zs() {
		return indexTravelData_zs;
	}

	public void setIndexTravelData_zs(String indexTravelData_zs) {
		this.indexTravelData_zs = indexTravelData_zs;
	}

	/**
	 * Wind accessors for slots 1 to 4 follow the same plain get and set pattern as the other slot
	 * fields.
	 */
	public String getDate1_wind() {
		return date1_wind;
	}

	public void setDate1_wind(String date1_wind) {
		this.date1_wind = date1_wind;
	}

	public String getDate2_wind() {
		return date2_wind;
	}

	public void setDate2_wind(String date2_wind) {
		this.date2_wind = date2_wind;
	}

	public String getDate3_wind() {
		return date3_wind;
	}

	public void setDate3_wind(String date3_wind) {
		this.date3_wind = date3_wind;
	}

	public String getDate4_wind() {
		return date4_wind;
	}

	public void setDate4_wind(String date4_wind) {
		this.date4_wind = date4_wind;
	}

}
