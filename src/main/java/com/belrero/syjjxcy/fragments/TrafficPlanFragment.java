/*
 * Same paged list as TrafficBroadcastFragment, but each page is loaded through fetchTraffPlan; all
 * other behaviour is inherited.
 */
package com.belrero.syjjxcy.fragments;

import com.belrero.syjjxcy.webserver.MessageWS;

import org.json.JSONObject;

/**
 * Pages of road-work and control plans (路况播报 tab 2).
 */
public class TrafficPlanFragment extends TrafficBroadcastFragment {

	@Override
	protected JSONObject fetchPage(MessageWS ws, String page) {
		return ws.fetchTraffPlan(page);
	}

}
