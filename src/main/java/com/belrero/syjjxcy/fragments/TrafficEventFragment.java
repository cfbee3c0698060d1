/*
 * Same paged list as TrafficBroadcastFragment, but each page is loaded through fetchEvents; all
 * other behaviour is inherited.
 */
package com.belrero.syjjxcy.fragments;

import com.belrero.syjjxcy.webserver.MessageWS;

import org.json.JSONObject;

/**
 * Pages of traffic events and controls (路况播报 tab 1).
 */
public class TrafficEventFragment extends TrafficBroadcastFragment {

	@Override
	protected JSONObject fetchPage(MessageWS ws, String page) {
		return ws.fetchEvents(page);
	}

}
