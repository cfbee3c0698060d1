// Stand-in for the Baidu Map SDK offline-map city record: id, name and package size of a city.
package com.baidu.mapapi.map.offline;

public class MKOLSearchRecord {

	public int cityID;
	public String cityName;
	public int size;
	public java.util.ArrayList<MKOLSearchRecord> childCities;
}
