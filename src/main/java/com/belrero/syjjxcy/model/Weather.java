/*
 * Mutable holder of a city, two temperature values and a weather description, all text and all
 * null until their setters run.
 */
package com.belrero.syjjxcy.model;

public class Weather {
	private String city;
	private String temp1;
	private String temp2;
	private String weather;

	public void setCity(String city) {
		this.city = city;
	}
	public String getTemp1() {
		return temp1;
	}
	public void setTemp1(String temp1) {
		this.temp1 = temp1;
	}
	public String getTemp2() {
		return temp2;
	}
	public void setTemp2(String temp2) {
		this.temp2 = temp2;
	}
	public String getWeather() {
		return weather;
	}
	public void setWeather(String weather) {
		this.weather = weather;
	}
}
