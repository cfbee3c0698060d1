/*
 * Wraps a set of server calls for travel notices, news lists, saved messages, parking notices, the
 * home menu and welcome-page settings, each returning the parsed JSON reply. Every method gets an
 * address from the inherited GetMethodURLByFunCode using a path-like code such as
 * message/fetchNews. It fills a fresh RequestParams with string arguments when there are any and
 * posts through the client from getAsyncHttpClient. Every method except fetchMemos catches any
 * Exception and returns null in that case, while fetchMemos lets exceptions reach its caller.
 */
package com.belrero.syjjxcy.webserver;

import android.content.Context;

import com.belrero.net.RequestParams;
import com.belrero.net.SyncHttpClient;

import org.json.JSONObject;

/**
 * Holds no fields of its own, so each method depends only on its arguments and on what CXYBaseWS
 * supplies.
 */
public class MessageWS extends CXYBaseWS {

	/**
	 * Passes the Context straight to CXYBaseWS; nothing else is set up here.
	 */
	public MessageWS(Context context) {
		super(context);
	}

	/**
	 * The only method here with no try block: a failure in building the URL or in postToJson
	 * propagates to the caller instead of becoming a null result. It also uses the one-argument
	 * postToJson and sends no parameter object.
	 */
	public JSONObject fetchMemos() {
	      String remoteURL = GetMethodURLByFunCode("message/fetchMemos");
	    SyncHttpClient client = getAsyncHttpClient();
      JSONObject object = client.postToJson(remoteURL);
      return object;
  }
  

  /**
   * 出行信息-实时路况列表
   * */
  public JSONObject fetchRealTraff() {
    // Starts as null so that any exception caught below leaves null as the result; callers must
    // null-check before reading the reply.
    JSONObject object = null;
    try {
      String remoteURL = GetMethodURLByFunCode("message/fetchRealTraff");
      SyncHttpClient client = getAsyncHttpClient();
      object = client.postToJson(remoteURL);
    } catch (Exception exception) {
    }
    return object;
  }

  /**
   * 出行信息-实时路况列表
   * 
   * @param page
   */
  public JSONObject fetchRealTraff(String page) {
    // Uses the same code as the page-less overload and differs only by the page value, so
    // fetchRealTraff("2") sends "2" under the key page.
    JSONObject object = null;
    try {
      String remoteURL = GetMethodURLByFunCode("message/fetchRealTraff");
      RequestParams param = new RequestParams();
      param.put("page", page);
      SyncHttpClient client = getAsyncHttpClient();
      object = client.postToJson(remoteURL, param);
    } catch (Exception exception) {
    }
    return object;
  }

  /**
   * 出行信息-事件管制
   */
  public JSONObject fetchEvents() {
    // Posts through the one-argument postToJson with no parameter object; the String overload is
    // the way to ask for a given page.
    JSONObject object = null;
    try {
      String remoteURL = GetMethodURLByFunCode("message/fetchEvents");
      SyncHttpClient client = getAsyncHttpClient();
      object = client.postToJson(remoteURL);
    } catch (Exception exception) {
    }
    return object;
  }

  /**
   * 出行信息-事件管制
   * 
   * @param page
   */
  public JSONObject fetchEvents(String page) {
    // Follows the paged pattern of fetchRealTraff(String) against the message/fetchEvents code.
    JSONObject object = null;
    try {
      String remoteURL = GetMethodURLByFunCode("message/fetchEvents");
      RequestParams param = new RequestParams();
      param.put("page", page);
      SyncHttpClient client = getAsyncHttpClient();
      object = client.postToJson(remoteURL, param);
    } catch (Exception exception) {
    }
    return object;
  }

  /**
   * 出行信息-整体规划
   */
  public JSONObject fetchTraffPlan() {
    // This overload and fetchTraffPlan(String) both name message/fetchTraffPlan, so changing the
    // code in one and not the other splits them across two endpoints.
    JSONObject object = null;
    try {
      String remoteURL = GetMethodURLByFunCode("message/fetchTraffPlan");
      SyncHttpClient client = getAsyncHttpClient();
      object = client.postToJson(remoteURL);
    } catch (Exception exception) {
    }
    return object;
  }

  /**
   * 出行信息-整体规划
   * 
   * @param page
   */
  public JSONObject fetchTraffPlan(String page) {
    JSONObject object = null;
    try {
      String remoteURL = GetMethodURLByFunCode("message/fetchTraffPlan");
      RequestParams param = new RequestParams();
      param.put("page", page);
      SyncHttpClient client = getAsyncHttpClient();
      object = client.postToJson(remoteURL, param);
    } catch (Exception exception) {
    }
    return object;
  }

  /**
   * 信息详细内容-加载出行信息单个内容详细信息
   * 
   * @param newsid
   */
  public JSONObject fetchNewsContentByID(String newsid) {
    // No check is made on newsid here; it goes into the parameters under the key newsid exactly as
    // given.
    JSONObject object = null;
    try {
      String remoteURL = GetMethodURLByFunCode("message/fetchNewsContentByID");
      RequestParams param = new RequestParams();
      param.put("newsid", newsid);
      SyncHttpClient client = getAsyncHttpClient();
      object = client.postToJson(remoteURL, param);
    } catch (Exception exception) {
    }
    return object;
  }

  /**
   * 我关注的信息
   */
  public JSONObject fetchMyMessage(String userid, String index, String size) {
    // Uses the messagecheck prefix rather than message, and pages by index and size rather than by
    // one page value; all three arguments travel as strings under their own names.
    JSONObject object = null;
    try {
      String remoteURL = GetMethodURLByFunCode("messagecheck/fetchMyMessage");
      RequestParams param = new RequestParams();
      param.put("userid", userid);
      param.put("index", index);
      param.put("size", size);
      SyncHttpClient client = getAsyncHttpClient();
      object = client.postToJson(remoteURL, param);
    } catch (Exception exception) {
    }
    return object;
  }

  /**
   * 删除收藏的信息
   * 
   * @param msgid
   */
  public JSONObject delMessage(String userid, String msgid) {
    // Shares the messagecheck prefix with fetchMyMessage and sends the user id under the same
    // userid key.
    JSONObject object = null;
    try {
      String remoteURL = GetMethodURLByFunCode("messagecheck/delMessage");
      RequestParams param = new RequestParams();
      param.put("userid", userid);
      param.put("index", msgid);
      SyncHttpClient client = getAsyncHttpClient();
      object = client.postToJson(remoteURL, param);
    } catch (Exception exception) {
    }
    return object;
  }

  /**
   * 车友小账-车学堂列表
   * 
   * @param page
   */
  public JSONObject fetchCarKnowledge(String page, String type) {
    // Only the page value goes into the parameters for the message/fetchCarKnowledgeWithNoType
    // code.
    JSONObject object = null;
    try {
      String remoteURL = GetMethodURLByFunCode("message/fetchCarKnowledgeWithNoType");
      RequestParams param = new RequestParams();
      param.put("page", page);
      SyncHttpClient client = getAsyncHttpClient();
      object = client.postToJson(remoteURL, param);
    } catch (Exception exception) {
    }
    return object;
  }

  /**
   * 新闻列表
   * 
   * @param page
   * @return JSONObject
   */
  public JSONObject fetchNews(String page) {
    // Plain paged list: one page string in, the server's JSON reply or null out.
    JSONObject object = null;
    try {
      String remoteURL = GetMethodURLByFunCode("message/fetchNews");
      RequestParams param = new RequestParams();
      param.put("page", page);
      SyncHttpClient client = getAsyncHttpClient();
      object = client.postToJson(remoteURL, param);
    } catch (Exception exception) {
    }
    return object;
  }

  /**
   * 紧急信息列表
   * 
   * @param page
   * @return JSONObject
   */
  public JSONObject fetchNewsTraf(String page) {
    // Same paged shape as fetchNews, aimed at the message/fetchNewsTraf code.
    JSONObject object = null;
    try {
      String remoteURL = GetMethodURLByFunCode("message/fetchNewsTraf");
      RequestParams param = new RequestParams();
      param.put("page", page);
      SyncHttpClient client = getAsyncHttpClient();
      object = client.postToJson(remoteURL, param);
    } catch (Exception exception) {
    }
    return object;
  }
  
  /**
   * 全部信息
   * @param page
   */
  public JSONObject fetchNewsAll(String page) {
      // Same paged shape again, for the message/fetchNewsAll code.
      JSONObject object = null;
      try {
        String remoteURL = GetMethodURLByFunCode("message/fetchNewsAll");
        RequestParams param = new RequestParams();
        param.put("page", page);
        SyncHttpClient client = getAsyncHttpClient();
        object = client.postToJson(remoteURL, param);
      } catch (Exception exception) {
      }
      return object;
    }
  /**
   * 临时停车场报告
   * 
   * @param page
   */
  public JSONObject getParkingAnnouncemeng(String page) {
    // Its code carries the parking prefix although it lives in this class, and it follows the same
    // page-only pattern as the news lists.
    JSONObject object = null;
    try {
      String remoteURL = GetMethodURLByFunCode("parking/getParkingAnnouncemeng");
      RequestParams param = new RequestParams();
      param.put("page", page);
      SyncHttpClient client = getAsyncHttpClient();
      object = client.postToJson(remoteURL, param);
    } catch (Exception exception) {
    }
    return object;
  }

  /**
   * Takes nothing from the caller and posts an empty RequestParams through the two-argument
   * postToJson, unlike fetchMemos, which uses the one-argument form.
   */
  public JSONObject getAndroidPhoneLngLat() {
    JSONObject object = null;
    try {
      String remoteURL = GetMethodURLByFunCode("sys/getAndroidPhoneLngLat");
      RequestParams param = new RequestParams();
      SyncHttpClient client = getAsyncHttpClient();
      object = client.postToJson(remoteURL, param);
    } catch (Exception exception) {
    }
    return object;
  }

  /**
   * 获取主页菜单
   */
  public JSONObject getMenu() {
    JSONObject object = null;
    try {
      // The code sent is guideInfo2/getMenu2, not a name matching the method, so trace that string
      // when looking for the server side.
      String remoteURL = GetMethodURLByFunCode("guideInfo2/getMenu2");
      RequestParams param = new RequestParams();
      SyncHttpClient client = getAsyncHttpClient();
      object = client.postToJson(remoteURL, param);
    } catch (Exception exception) {
    }
    return object;
  }
  
  /** 信息互联-信息列表 */
  public JSONObject fetchInfoByPage(String page) {
    JSONObject object = null;
    try {
      // Only method here whose code uses the highwayMessage prefix; the result is the reply or
      // null, as elsewhere.
      String url = GetMethodURLByFunCode("highwayMessage/fetchInfoByPage");
      RequestParams param = new RequestParams();
      param.put("page", page);
      SyncHttpClient client = getAsyncHttpClient();
      object = client.postToJson(url, param);
    } catch (Exception exception) {
    }
    return object;
  }
  
  /** 获取欢迎页相关设置 */
  public JSONObject getHomeWelPicSetting() {
      JSONObject object = null;
      try {
        // Sends an empty parameter set to sys/getHomeWelPicSetting, the same way
        // getAndroidPhoneLngLat does.
        String remoteURL = GetMethodURLByFunCode("sys/getHomeWelPicSetting");
        RequestParams param = new RequestParams();
        SyncHttpClient client = getAsyncHttpClient();
        object = client.postToJson(remoteURL, param);
      } catch (Exception exception) {
      }
      return object;
    }
}
