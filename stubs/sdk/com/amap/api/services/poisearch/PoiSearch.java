// Stand-in for the AMap Search SDK PoiSearch: only its Query type is named (as an unused field) by the app.
package com.amap.api.services.poisearch;

public class PoiSearch {

	/**
	 * Empty here, while AMap's Query takes a keyword and a city.
	 */
	public static class Query {
	}
}
