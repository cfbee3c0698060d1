/*
 * Wraps the server's user-route functions: listing a device's saved route names, adding, editing
 * and deleting a route, and fetching route or template images. Each method names a function code
 * and fills a fresh RequestParams with the device id and, where needed, the route id. It then
 * returns postToJson's reply from the SyncHttpClient that getAsyncHttpClient provides. Nothing
 * here catches exceptions, so failures from URL lookup or the post reach the caller instead of
 * turning into a null result as in SoonWS and UserWS.
 */
package com.belrero.syjjxcy.webserver;

import android.content.Context;

import com.belrero.net.RequestParams;
import com.belrero.net.SyncHttpClient;

import org.json.JSONObject;

public class UserRouteWS  extends CXYBaseWS {

    public UserRouteWS(Context context) {
        super(context);
    }

    /**
     * 获取当前用户已定制的区域名称
     *
     * @param totaldeviceid
     * @return
     */
    public JSONObject fetchRouteNames(String totaldeviceid) {
        String url = GetMethodURLByFunCode("userroute/fetchRouteNames");
        RequestParams param = new RequestParams();
        param.put("totaldeviceid", totaldeviceid);
        SyncHttpClient http = getAsyncHttpClient();
        return http.postToJson(url, param);
    }

    /**
     * 保存或更新定制
     *
     * @param totaldeviceid
     * @param routeid
     * @param routedata
     * @param routename
     * @return
     */
    public JSONObject editUserRoute(String totaldeviceid, String routeid, String routedata, String routename) {
        // Differs from addUserRoute only by also sending routeid, which names the route being
        // saved or updated; routedata and routename are sent as given.
        String url = GetMethodURLByFunCode("userroute/editUserRoute");
        RequestParams param = new RequestParams();
        param.put("totaldeviceid", totaldeviceid);
        param.put("routeid", routeid);
        param.put("routedata", routedata);
        param.put("routename", routename);
        SyncHttpClient http = getAsyncHttpClient();
        return http.postToJson(url, param);
    }

    /**
     * 添加出行路线
     *
     * @param totaldeviceid
     * @param routedata
     * @param routename
     * @return
     */
    public JSONObject addUserRoute(String totaldeviceid, String routedata, String routename) {
        // Creating the params before resolving the URL is equivalent to the other order used in
        // this class, because neither step reads the other's result.
        RequestParams param = new RequestParams();
        String url = GetMethodURLByFunCode("userroute/addUserRoute");
        param.put("totaldeviceid", totaldeviceid);
        param.put("routedata", routedata);
        param.put("routename", routename);
        return getAsyncHttpClient().postToJson(url, param);
    }


    /**
     * 得到当前用户定制区域图片地址
     *
     * @param totaldeviceid
     * @param routeid
     * @return
     */
    public JSONObject fetchRouteImageByRouteID(String totaldeviceid, String routeid) {
        RequestParams param = new RequestParams();
        String url = GetMethodURLByFunCode("userroute/fetchRouteImageByRouteID");
        param.put("totaldeviceid", totaldeviceid);
        param.put("routeid", routeid);
        return getAsyncHttpClient().postToJson(url, param);
    }


    /**
     * 删除出行路线
     *
     * @param totaldeviceid
     * @param routeid
     * @return
     */
    public JSONObject deleteUserRouteByRouteID(String totaldeviceid, String routeid) {
        RequestParams param = new RequestParams();
        String url = GetMethodURLByFunCode("userroute/deleteUserRouteByRouteID");
        param.put("totaldeviceid", totaldeviceid);
        param.put("routeid", routeid);
        return getAsyncHttpClient().postToJson(url, param);
    }


    /**
     * 得到模版区域图片地址
     *
     * @param routeid
     * @return
     */
    public JSONObject fetchDemoRouteImageByRouteID(String routeid) {
        // The only call in this class without totaldeviceid: template images are requested by
        // route id alone.
        RequestParams param = new RequestParams();
        String url = GetMethodURLByFunCode("userroute/fetchDemoRouteImageByRouteID");
        param.put("routeid", routeid);
        return getAsyncHttpClient().postToJson(url, param);
    }
}
