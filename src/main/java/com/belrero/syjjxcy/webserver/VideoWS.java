/*
 * Wraps four video-related server calls: each method resolves its path through the inherited
 * GetMethodURLByFunCode, fills a RequestParams, posts it with the inherited HTTP client and
 * returns the resulting JSONObject, or null when any step throws. The methods share no state
 * beyond the context kept by the constructor, so they can be called in any order.
 */
package com.belrero.syjjxcy.webserver;

import android.content.Context;

import com.belrero.net.RequestParams;

import org.json.JSONObject;

public class VideoWS extends CommonWS {
    Context ct;

    public VideoWS(Context context) {
        super(context);
        ct = context;
    }

    public JSONObject fetchVedioRoads(String lng, String lat) {
        JSONObject jsonObj = null;
        try {
            String Url = GetMethodURLByFunCode("poi/fetchVedioRoads");
            RequestParams params = new RequestParams();
            // lng and lat are each sent only when not empty and not "0", so ("0", "0") posts no
            // coordinates at all. A null value throws inside equals, which lands in the catch, and
            // the method returns null.
            if (!lng.equals("") && !lng.equals("0")) {
                params.put("lng", lng);
            }
            if (!lat.equals("") && !lat.equals("0")) {
                params.put("lat", lat);
            }
            jsonObj = this.getAsyncHttpClient().postToJson(Url, params);

        } catch (Exception exception) {
        }
        // Every exception, including a failed post, is caught here, so callers can only read null
        // as failure.
        return jsonObj;
    }

    public JSONObject fetchVedioByRoad(String roadname) {
        JSONObject jsonObj = null;
        try {
            String Url = GetMethodURLByFunCode("poi/fetchVedioByRoad");
            RequestParams params = new RequestParams();
            params.put("roadname", roadname);
            jsonObj = this.getAsyncHttpClient().postToJson(Url, params);

        } catch (Exception exception) {
        }
        return jsonObj;
    }

    public JSONObject fetchVedioMP4ByRoad(String roadname) {
        JSONObject jsonObj = null;
        try {
            String Url = GetMethodURLByFunCode("poi/fetchVedioMP4ByRoad");
            RequestParams params = new RequestParams();
            params.put("roadname", roadname);
            jsonObj = this.getAsyncHttpClient().postToJson(Url, params);

        } catch (Exception exception) {
        }
        return jsonObj;
    }

    public JSONObject fetchAroundVideo(String lng, String lat) {
        JSONObject jsonObj = null;
        try {
            String Url = GetMethodURLByFunCode("poi/fetchAroundVideo");
            RequestParams params = new RequestParams();
            // Unlike fetchVedioRoads, both coordinates are always sent here, even when they are
            // empty or "0".
            params.put("lng", lng);
            params.put("lat", lat);
            jsonObj = this.getAsyncHttpClient().postToJson(Url, params);

        } catch (Exception exception) {
        }
        return jsonObj;
    }
}
