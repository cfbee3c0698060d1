/*
 * Client for the CarAnnualVerfyApply endpoints, built on CXYBaseWS rather than CommonWS. Every
 * method resolves its path with GetMethodURLByFunCode, posts form parameters through the inherited
 * HTTP client, and returns the JSONObject or null if anything throws. The parameters link the
 * calls: getAvailableStationByDate takes a yyrq, getPeriodByStation takes that yyrq plus a
 * stationid, and makeAppointment takes stationid together with periodid and period.
 * getAppointmentResult and cancelAppointment both key on hphm, yylsh and yymm. The class keeps no
 * fields of its own, so each call stands alone.
 */
package com.belrero.syjjxcy.webserver;

import android.content.Context;

import com.belrero.net.RequestParams;

import org.json.JSONObject;

public class YuyueWS extends CXYBaseWS {
    public YuyueWS(Context context) {
        super(context);
    }

    public JSONObject idenfityCarInfo(String hphm, String hpys, String hpzl, String clxz, String qdlx, String sbdh) {
        JSONObject jsonObj = null;
        try {
            // Sends the six vehicle fields under their own names; the same hphm, hpys, hpzl, clxz
            // and qdlx keys come back in makeAppointment.
            String Url = GetMethodURLByFunCode("CarAnnualVerfyApply/validCarInfo");
            RequestParams params = new RequestParams();
            params.put("hphm", hphm);
            params.put("hpys", hpys);
            params.put("hpzl", hpzl);
            params.put("clxz", clxz);
            params.put("qdlx", qdlx);
            params.put("sbdh", sbdh);
            jsonObj = this.getAsyncHttpClient().postToJson(Url, params);

        } catch (Exception exception) {
        }
        return jsonObj;
    }

    public JSONObject getAvailableDay() {
        JSONObject jsonObj = null;
        try {
            String Url = GetMethodURLByFunCode("CarAnnualVerfyApply/getAvailableDay");
            // No parameters are needed here, so the one-argument postToJson overload is used
            // instead of an empty RequestParams.
            jsonObj = this.getAsyncHttpClient().postToJson(Url);

        } catch (Exception exception) {
        }
        return jsonObj;
    }

    public JSONObject getAvailableStationByDate(String yyrq) {
        JSONObject jsonObj = null;
        try {
            String Url = GetMethodURLByFunCode("CarAnnualVerfyApply/getAvailableStationByDate");
            RequestParams params = new RequestParams();
            params.put("yyrq", yyrq);
            jsonObj = this.getAsyncHttpClient().postToJson(Url, params);

        } catch (Exception exception) {
        }
        return jsonObj;
    }

    public JSONObject getPeriodByStation(String yyrq, String stationid) {
        JSONObject jsonObj = null;
        try {
            // The server path ends in AndTime although the method name does not, and yyrq is sent
            // alongside stationid.
            String Url = GetMethodURLByFunCode("CarAnnualVerfyApply/getPeriodByStationAndTime");
            RequestParams params = new RequestParams();
            params.put("yyrq", yyrq);
            params.put("stationid", stationid);
            jsonObj = this.getAsyncHttpClient().postToJson(Url, params);

        } catch (Exception exception) {
        }
        return jsonObj;
    }

    public JSONObject makeAppointment(String hphm, String hpys, String hpzl, String clxz, String qdlx, String contactPhone, String yysj, String stationid, String periodid, String period) {
        JSONObject jsonObj = null;
        try {
            // All ten arguments go into one request, and contactPhone is sent under a camel-case
            // key, unlike the plain phone key in findNoAndPassword.
            String Url = GetMethodURLByFunCode("CarAnnualVerfyApply/makeAppointMent");
            RequestParams params = new RequestParams();
            params.put("hphm", hphm);
            params.put("hpys", hpys);
            params.put("hpzl", hpzl);
            params.put("clxz", clxz);
            params.put("qdlx", qdlx);
            params.put("contactPhone", contactPhone);
            params.put("yysj", yysj);
            params.put("stationid", stationid);
            params.put("periodid", periodid);
            params.put("period", period);
            jsonObj = this.getAsyncHttpClient().postToJson(Url, params);

        } catch (Exception exception) {
        }
        return jsonObj;
    }

    public JSONObject getAppointmentResult(String hphm, String yylsh, String yymm) {
        JSONObject jsonObj = null;
        try {
            // Reads back an appointment with the same three keys that cancelAppointment sends, so
            // a caller can pass identical values to both.
            String Url = GetMethodURLByFunCode("CarAnnualVerfyApply/getAppointMent");
            RequestParams params = new RequestParams();
            params.put("hphm", hphm);
            params.put("yylsh", yylsh);
            params.put("yymm", yymm);
            jsonObj = this.getAsyncHttpClient().postToJson(Url, params);
        } catch (Exception exception) {
        }
        return jsonObj;
    }

    public JSONObject cancelAppointment(String hphm, String yylsh, String yymm) {
        JSONObject jsonObj = null;
        try {
            String Url = GetMethodURLByFunCode("CarAnnualVerfyApply/cancelAppointMent");
            RequestParams params = new RequestParams();
            params.put("hphm", hphm);
            params.put("yylsh", yylsh);
            params.put("yymm", yymm);
            jsonObj = this.getAsyncHttpClient().postToJson(Url, params);

        } catch (Exception exception) {
        }
        return jsonObj;
    }

    public JSONObject findNoAndPassword(String hphm, String hpys, String hpzl, String phone) {
        JSONObject jsonObj = null;
        try {
            // Reuses hphm, hpys and hpzl from the vehicle check and adds phone; the returned
            // JSONObject is passed up unchanged.
            String Url = GetMethodURLByFunCode("CarAnnualVerfyApply/findNoAndPassword");
            RequestParams params = new RequestParams();
            params.put("hphm", hphm);
            params.put("hpys", hpys);
            params.put("hpzl", hpzl);
            params.put("phone", phone);
            jsonObj = this.getAsyncHttpClient().postToJson(Url, params);

        } catch (Exception exception) {
        }
        // As in every method here, a URL, parameter or network error reaches the caller only as a
        // null result.
        return jsonObj;
    }
}
