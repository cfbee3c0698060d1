/*
 * Groups the calls behind the illeaglcheck and imagecode paths. Each method builds a RequestParams
 * from its arguments and posts it to the URL that GetMethodURLByFunCode gives for a slash-prefixed
 * path. It then returns the JSONObject, or null if anything throws. No state is shared between
 * calls, so they can be made in any order.
 */
package com.belrero.syjjxcy.webserver;

import android.content.Context;

import com.belrero.net.RequestParams;

import org.json.JSONObject;

public class WeifaInfoWS extends CommonWS {

    Context ct;

    public WeifaInfoWS(Context context) {
        super(context);
        ct = context;
    }

    public JSONObject queryVioSurveil(String hpzl, String hphm, String frame, String engine) {
        JSONObject jsonObj = null;
        try {
            String Url = GetMethodURLByFunCode("/illeaglcheck/queryVioSurveil");
            RequestParams params = new RequestParams();
            params.put("hpzl", hpzl);
            params.put("hphm", hphm);
            params.put("frame", frame);
            params.put("engine", engine);
            jsonObj = this.getAsyncHttpClient().postToJson(Url, params);

        } catch (Exception exception) {
        }
        return jsonObj;
    }

    /**
     * 车辆绑定手机插叙
     */
    public JSONObject illeaglphonecheck(String hpzl, String hphm, String phone) {
        JSONObject jsonObj = null;
        try {
            String Url = GetMethodURLByFunCode("/illeaglcheck/illeaglphonecheck");
            RequestParams params = new RequestParams();
            // Shares the hpzl and hphm keys with queryVioSurveil but sends phone in place of frame
            // and engine.
            params.put("hpzl", hpzl);
            params.put("hphm", hphm);
            params.put("phone", phone);
            jsonObj = this.getAsyncHttpClient().postToJson(Url, params);

        } catch (Exception exception) {
        }
        return jsonObj;
    }

    /**
     * 获取违法信息
     */
    public JSONObject getilleaglinfo(String id) {
        JSONObject jsonObj = null;
        try {
            String Url = GetMethodURLByFunCode("/illeaglcheck/getilleaglinfo");
            RequestParams params = new RequestParams();
            // Only the single id key is sent, and its value is passed through without checks.
            params.put("id", id);
            jsonObj = this.getAsyncHttpClient().postToJson(Url, params);

        } catch (Exception exception) {
        }
        return jsonObj;
    }

    /**
     * 获取验证码图片
     */
    public JSONObject getVerCode() {
        JSONObject jsonObj = null;
        try {
            String Url = GetMethodURLByFunCode("/imagecode/fetchcodeimage");
            // The parameter set stays empty, but it is still passed so the same two-argument
            // postToJson is used as in the other methods.
            RequestParams params = new RequestParams();
            jsonObj = this.getAsyncHttpClient().postToJson(Url, params);

        } catch (Exception exception) {
        }
        return jsonObj;
    }
}
