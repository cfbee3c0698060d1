/*
 * Posts user reports to the server: congestion reports, traffic crashes and device faults, plus a
 * tow-vehicle lookup with its captcha step, a page of shared reports and a traffic-signal
 * suggestion. Each method resolves a function code to a URL, fills RequestParams and returns the
 * JSON reply of postToJson from the client getAsyncHttpClient gives. No method catches exceptions,
 * so errors reach the caller. The tow lookup takes two calls in order: uploadTuoCheVerCode
 * requests a captcha image, and its text is then passed to submitTuoCheQuery as verCode.
 */
package com.belrero.syjjxcy.webserver;

import android.content.Context;

import com.belrero.net.RequestParams;
import com.belrero.net.SyncHttpClient;
import com.belrero.syjjxcy.common.GxyxyApplication;

import org.json.JSONObject;

/**
 * 用户上传服务
 */
public class UserUploadWS extends CXYBaseWS {

    public UserUploadWS(Context context) {
        super(context);

    }

    /**
     * 上传路况信息
     *
     * @param totaldeviceid 上传设备ID
     * @param eventsubtype  事件ID
     * @param occplace      发到地
     * @param imagedata     图片数据
     * @param longitude     经度
     * @param latitude      纬度
     * @param remark        描述
     * @return
     */
    public JSONObject uploadCongestionReport(String totaldeviceid,
                                             String eventsubtype, String occplace, String imagedata,
                                             String longitude, String latitude, String remark) {
        String url = GetMethodURLByFunCode("userupload/uploadCongestionReportWithAuth");
        // This is the only method here that uses a WithAuth function code and the base class's
        // getParams(); the other methods start from an empty RequestParams.
        RequestParams param = getParams();
        param.put("totaldeviceid", totaldeviceid);
        param.put("eventsubtype", eventsubtype);
        param.put("occplace", occplace);
        param.put("imagedata", imagedata);
        param.put("longitude", longitude);
        param.put("latitude", latitude);
        // reportsource is fixed at "1" here and in submitBaoZhang, so callers cannot choose
        // another value.
        param.put("reportsource", "1");
        param.put("remark", remark);
        // The account comes from the shared static GxyxyApplication.userinfo rather than from an
        // argument. When userinfo is null, an empty string is sent, so the report goes out with
        // userAccount="".
        String username = GxyxyApplication.userinfo == null ? "" : GxyxyApplication.userinfo.getUserAccount();
        param.put("userAccount", username);
        SyncHttpClient http = getAsyncHttpClient();
        return http.postToJson(url, param);
    }

    /**
     * 上传交通事故
     *
     * @param totaldeviceid
     * @param eventsubtype
     * @param occplace
     * @param imagedata
     * @param longitude
     * @param latitude
     * @param code
     * @param phone
     * @param remark
     * @return
     */
    public JSONObject uploadTrafficCrash(String totaldeviceid,
                                         String eventsubtype, String occplace, String imagedata,
                                         String longitude, String latitude, String code, String phone,
                                         String remark) {
        String url = GetMethodURLByFunCode("userupload/uploadTrafficCrash");
        RequestParams param = new RequestParams();
        param.put("totaldeviceid", totaldeviceid);
        param.put("eventsubtype", eventsubtype);
        param.put("occplace", occplace);
        param.put("imagedata", imagedata);
        param.put("longitude", longitude);
        param.put("latitude", latitude);
        param.put("code", code);
        param.put("phone", phone);
        param.put("remark", remark);
        SyncHttpClient http = getAsyncHttpClient();
        return http.postToJson(url, param);
    }


    /**
     * 请求拖车验证码
     *
     * @return
     */
    public JSONObject uploadTuoCheVerCode() {
        // Needs no arguments; the captcha request is posted with an empty form.
        RequestParams param = new RequestParams();
        String url = GetMethodURLByFunCode("tuoche/fetchCaptchaImage");
        SyncHttpClient http = getAsyncHttpClient();
        return http.postToJson(url, param);
    }

    /**
     * 拖车查询
     *
     * @param carNumber
     * @param carType
     * @param verCode
     * @return
     */
    public JSONObject submitTuoCheQuery(String carNumber, String carType, String verCode) {
        RequestParams param = new RequestParams();
        String url = GetMethodURLByFunCode("tuoche/query");
        // Server field names differ from the argument names: carNumber goes as hphm, carType as
        // hpzl and verCode as captcha.
        param.put("hphm", carNumber);
        param.put("hpzl", carType);
        param.put("captcha", verCode);
        SyncHttpClient http = getAsyncHttpClient();
        return http.postToJson(url, param);
    }

    /**
     * 上传故障信息
     *
     * @param totaldeviceid
     * @param eventsubtype
     * @param occplace
     * @param imagedata
     * @param latitude
     * @param longitude
     * @param remark
     * @param name
     * @param phone
     * @return
     */
    public JSONObject submitBaoZhang(String totaldeviceid, String eventsubtype, String occplace, String imagedata, String latitude, String longitude, String name, String phone, String remark) {
        // The signature takes latitude before longitude, the reverse of uploadCongestionReport and
        // uploadTrafficCrash, and name and phone come before remark. A call copied from those
        // methods will therefore swap the coordinates.
        RequestParams param = new RequestParams();
        String url = GetMethodURLByFunCode("userupload/uploadDeviceError");
        param.put("totaldeviceid", totaldeviceid);
        param.put("eventsubtype", eventsubtype);
        param.put("occplace", occplace);
        param.put("imagedata", imagedata);
        param.put("latitude", latitude);
        param.put("longitude", longitude);
        param.put("name", name);
        param.put("phone", phone);
        param.put("remark", remark);
        param.put("reportsource", "1");
        SyncHttpClient http = getAsyncHttpClient();
        return http.postToJson(url, param);
    }

    /**
     * page, lat and lng are forwarded unchanged; this read sends no device id or account.
     */
    public JSONObject getUserSharedReports(String page, String lat, String lng) {
        RequestParams param = new RequestParams();
        String url = GetMethodURLByFunCode("userupload/getUserSharedReports");
        param.put("page", page);
        param.put("lat", lat);
        param.put("lng", lng);
        SyncHttpClient http = getAsyncHttpClient();
        return http.postToJson(url, param);
    }


    public JSONObject submitSuggestion(String content, String lat, String lng,
                                       String userAccount, String address, String picDataSplit) {
        // All six values are put without checks. picDataSplit is forwarded as one string, and no
        // splitting happens here.
        RequestParams param = new RequestParams();
        String url = GetMethodURLByFunCode("trafficSignal/submitSuggestion");
        param.put("content", content);
        param.put("lat", lat);
        param.put("lng", lng);
        param.put("userAccount", userAccount);
        param.put("picDataSplit", picDataSplit);
        param.put("address", address);
        SyncHttpClient http = getAsyncHttpClient();
        return http.postToJson(url, param);
    }


}
