// Stand-in for the Baidu Map SDK POI search result: the places of one page.
package com.baidu.mapapi.search.poi;

import java.util.List;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

/**
 * No page totals, unlike Baidu's.
 */
public class PoiResult extends SearchResult {

	List<PoiInfo> pois;

	public List<PoiInfo> getAllPoi() {
		return pois;
	}
}
