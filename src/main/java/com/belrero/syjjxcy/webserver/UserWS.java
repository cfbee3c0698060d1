/*
 * Sends the account calls to the server: login, registration, password change and recovery, phone
 * binding, profile and avatar edits, delivery addresses, messages, orders and vehicle
 * identification. Each method resolves a function code through GetMethodURLByFunCode, fills
 * RequestParams and returns the JSON that postToJson yields from the client given by
 * getAsyncHttpClient. Calls to user and cars functions start from the inherited getParams(), while
 * useraddress, userMsg and userOrder calls start from an empty RequestParams. login and register
 * also read the app's own package info through the stored context to report its version code.
 */
package com.belrero.syjjxcy.webserver;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.belrero.net.RequestParams;

import org.json.JSONObject;

/**
 * Every method catches and drops all exceptions. A null return therefore means either a failed
 * request or a failure while building it. readMsg returns nothing, so its failures are not
 * visible at all.
 */
public class UserWS extends CXYBaseWS {

	/**
	 * Holds the same Context passed to the base constructor; login and register use it to reach
	 * the PackageManager.
	 */
	Context mContext;

	public UserWS(Context context) {
		super(context);
		mContext = context;
	}

	/**
	 * 用户登录
	 * 
	 * @param username
	 * @param password
	 * @param deviceid
	 * @return
	 */
	public JSONObject login(String username, String password, String deviceid) {
		JSONObject json = null;

		try {
			String url = GetMethodURLByFunCode("user/loginWithAuth");
			// This method does no hashing, so whatever string the caller passes as password is
			// exactly what goes out under userPasswordMD5.
			RequestParams params = this.getParams();
			params.put("userAccount", username);

			params.put("userPasswordMD5", password);

			params.put("totaldeviceid", deviceid);
			// deviceInfo joins Build.BRAND and Build.MODEL with two spaces; for brand X and model
			// Y the value is "X  Y".
			params.put("deviceInfo", Build.BRAND + "  " + Build.MODEL);
			// The package name is hard-coded. If no installed package has it, getPackageInfo
			// throws NameNotFoundException, the catch drops it, and login returns null without
			// posting anything. The int versionCode is turned into a string, so 42 becomes "42".
			PackageInfo packageInfo = mContext.getPackageManager()
					.getPackageInfo("com.belrero.syjjxcy", 0);
			params.put("versionInfo", packageInfo.versionCode+"");
			json = getAsyncHttpClient().postToJson(url, params);// 发送请求

		} catch (Exception ex) {
		}

		return json;
	}

	/**
	 * 发送验证码邮件
	 * 
	 * @param userAccount
	 * @return
	 */
	public JSONObject valideEmail(String userAccount) {
		JSONObject json = null;
		try {
			String url = GetMethodURLByFunCode("user/sendValidEmailWithAuth");

			RequestParams params = this.getParams();
			params.put("userAccount", userAccount);

			json = getAsyncHttpClient().postToJson(url, params);
		} catch (Exception ex) {
		}
		return json;
	}

	/**
	 * 用户注册
	 * 
	 * @param userAccount
	 * @param userPasswordMD5
	 * @param userEmail
	 * @param totaldeviceid
	 * @return
	 */
	public JSONObject register(String userAccount, String userPasswordMD5,
			String userEmail, String totaldeviceid) {
		JSONObject json = null;

		try {
			String url = GetMethodURLByFunCode("user/registerUserWithAuth");

			RequestParams params =this.getParams();
			params.put("userAccount", userAccount);
			params.put("userPasswordMD5", userPasswordMD5);
			params.put("userEmail", userEmail);
			params.put("totaldeviceid", totaldeviceid);
			// Device and version fields are built exactly as in login, so a failed package lookup
			// here also returns null before anything is posted.
			params.put("deviceInfo", Build.BRAND + "  " + Build.MODEL);
			PackageInfo packageInfo = mContext.getPackageManager()
					.getPackageInfo("com.belrero.syjjxcy", 0);
			params.put("versionInfo", packageInfo.versionCode+"");

			json = getAsyncHttpClient().postToJson(url, params);

		} catch (Exception ex) {
		}
		return json;

	}

	/**
	 * 密码修改
	 * 
	 * @param userAccount
	 * @param passold
	 * @param passnew
	 * @return
	 */
	public JSONObject modifyPassword(String userAccount, String passold,
			String passnew) {
		JSONObject json = null;

		try {
			String url = GetMethodURLByFunCode("user/modifyPasswordWithAuth");

			RequestParams params = this.getParams();
			params.put("userAccount", userAccount);
			// Both old and new passwords go under MD5-named keys exactly as given; no hashing
			// happens in this method.
			params.put("oldPasswordMD5", passold);
			params.put("newPasswordMD5", passnew);

			json = getAsyncHttpClient().postToJson(url, params);

		} catch (Exception ex) {
		}
		return json;

	}

	/**
	 * 获取用户详情
	 * 
	 * @param userid
	 * @return
	 */
	public JSONObject getUserInfo(String userid) {
		JSONObject json = null;
		try {
			String url = GetMethodURLByFunCode("user/getUserInfoWithAuth");

			RequestParams params = this.getParams();
			// Keyed by userid rather than userAccount, unlike most user calls in this class.
			params.put("userid", userid);
			json = getAsyncHttpClient().postToJson(url, params);

		} catch (Exception ex) {
		}
		return json;
	}

	/**
	 * 发送验证码
	 * 
	 * @param userAccount
	 * @param phone
	 * @return
	 */
	public JSONObject sendPwd(String userAccount, String phone) {
		JSONObject json = null;
		try {
			String url = GetMethodURLByFunCode("user/sendValidPhoneCodeWithAuth");

			// Sends the account and phone pair; setPhoneInfo takes the same pair plus a code.
			RequestParams params = this.getParams();
			params.put("userAccount", userAccount);
			params.put("phone", phone);

			json = getAsyncHttpClient().postToJson(url, params);

		} catch (Exception ex) {
		}
		return json;
	}

	/**
	 * 绑定手机
	 * 
	 * @param userAccount
	 * @param phone
	 * @param code
	 * @return
	 */
	public JSONObject setPhoneInfo(String userAccount, String phone,
			String code) {
		JSONObject json = null;
		try {
			String url = GetMethodURLByFunCode("user/bindPhoneWithAuth");
			RequestParams params = this.getParams();

			params.put("userAccount", userAccount);
			params.put("phone", phone);
			params.put("code", code);
			json = getAsyncHttpClient().postToJson(url, params);

		} catch (Exception ex) {
		}
		return json;
	}

	/**
	 * 完善个人资料
	 * @param userid
	 * @param imagebase64
	 * @param address
	 * @param nickname
	 * @param phone
	 * @param email
	 * @return
	 */
	public JSONObject changeUserInfo(String userid, String imagebase64,
			String address, String nickname, String phone, String email) {
		JSONObject json = null;
		try {
			String url = GetMethodURLByFunCode("user/changeUserInfoWithAuth");
			RequestParams params = this.getParams();
			params.put("userid", userid);
			// imagebase64 is forwarded as an ordinary form value next to the text fields. None of
			// the six values is checked or skipped.
			params.put("imagebase64", imagebase64);
			params.put("address", address);
			params.put("nickname", nickname);
			params.put("phone", phone);
			params.put("email", email);
			json = getAsyncHttpClient().postToJson(url, params);

		} catch (Exception ex) {
		}
		return json;
	}

	/**
	 * 获取地址列表
	 * 
	 * @param userid
	 * @return
	 */
	public JSONObject getMyAddress(String userid) {
		JSONObject json = null;
		try {
			String url = GetMethodURLByFunCode("useraddress/getMyAddress");

			// Address calls use a bare RequestParams and identify the user by userid alone.
			RequestParams params = new RequestParams();

			params.put("userid", userid);
			json = getAsyncHttpClient().postToJson(url, params);

		} catch (Exception ex) {
		}
		return json;
	}

	/**
	 * 添加地址
	 * 
	 * @param userid
	 * @param province
	 * @param city
	 * @param area
	 * @param address
	 * @param name
	 * @param phone
	 * @param postno
	 * @return
	 */
	public JSONObject addAddress(String userid, String province, String city,
			String area, String address, String name, String phone, String postno) {
		JSONObject json = null;
		try {
			String url = GetMethodURLByFunCode("useraddress/addAddress");

			RequestParams params = new RequestParams();
			params.put("userid", userid);
			params.put("province", province);
			params.put("city", city);
			params.put("area", area);
			params.put("address", address);
			params.put("name", name);
			params.put("phone", phone);
			params.put("postno", postno);
			json = getAsyncHttpClient().postToJson(url, params);

		} catch (Exception ex) {
		}
		return json;

	}

	/**
	 * 设置默认地址
	 * 
	 * @param userid
	 * @param id
	 * @return
	 */
	public JSONObject setDefaultAddress(String userid, String id) {
		JSONObject json = null;
		try {
			String url = GetMethodURLByFunCode("useraddress/setDefaultAddress");

			RequestParams params = new RequestParams();
			params.put("userid", userid);
			// Both userid and id are sent; this method does not check that the id belongs to that
			// user.
			params.put("id", id);
			json = getAsyncHttpClient().postToJson(url, params);

		} catch (Exception ex) {
		}
		return json;

	}

	/**
	 * 删除地址
	 * 
	 * @param userid
	 * @param id
	 * @return
	 */
	public JSONObject delAddress(String userid, String id) {
		JSONObject json = null;
		try {
			String url = GetMethodURLByFunCode("useraddress/delAddress");

			RequestParams params = new RequestParams();

			params.put("userid", userid);
			params.put("id", id);

			json = getAsyncHttpClient().postToJson(url, params);

		} catch (Exception ex) {

		}
		return json;

	}

	/**
	 * 用户资料修改
	 * 
	 * @param userAccount
	 * @param nickName
	 * @param userEmail
	 * @return
	 */
	public JSONObject modifyUserinfo(String userAccount, String nickName,
			String userEmail) {
		JSONObject json = null;
		try {
			String url = GetMethodURLByFunCode("user/modifyUserinfoWithAuth");

			RequestParams params = this.getParams();
			params.put("userAccount", userAccount);
			params.put("nickName", nickName);
			params.put("userEmail", userEmail);

			json = getAsyncHttpClient().postToJson(url, params);

		} catch (Exception ex) {
		}
		return json;

	}

	/**
	 * 修改用户头像
	 * 
	 * @param userAccount
	 * @param userIcon
	 * @return
	 */
	public JSONObject uploadIcon(String userAccount, String userIcon) {
		JSONObject json = null;
		try {
			String url = GetMethodURLByFunCode("user/uploadIconWithAuth");
			RequestParams params = this.getParams();
			params.put("userAccount", userAccount);
			params.put("userIcon", userIcon);
			json = getAsyncHttpClient().postToJson(url, params);

		} catch (Exception ex) {
		}
		return json;

	}

	/**
	 * 车辆认证提交
	 * 
	 * @param userAccount
	 * @param identificationPicFace
	 * @param identificationPicBack
	 * @param identificationPicWithUser
	 * @param drivingLicensePic
	 * @param realName
	 * @param identificationCardNo
	 * @return
	 */
	public JSONObject IdentificationVerfySubmit(String userAccount,
			String identificationPicFace, String identificationPicBack,
			String identificationPicWithUser, String drivingLicensePic,
			String realName, String identificationCardNo) {
		JSONObject json = null;

		try {
			String url = GetMethodURLByFunCode("cars/IdentificationVerfySubmitWithAuth");

			// Every image and identity field is put as given. IdentificationVerfySubmit2, by
			// contrast, skips licence and car fields depending on flags.
			RequestParams params = this.getParams();
			params.put("userAccount", userAccount);
			params.put("identificationPicFace", identificationPicFace);
			params.put("identificationPicBack", identificationPicBack);
			params.put("identificationPicWithUser", identificationPicWithUser);
			params.put("drivingLicensePic", drivingLicensePic);
			params.put("realName", realName);
			params.put("identificationCardNo", identificationCardNo);

			json = getAsyncHttpClient().postToJson(url, params);

		} catch (Exception ex) {
		}
		return json;
	}

	/**
	 * 获取车辆认证信息
	 * 
	 * @param userAccount
	 * @return
	 */
	public JSONObject getIdentificationInfo(String userAccount) {
		JSONObject json = null;

		try {
			String url = GetMethodURLByFunCode("cars/getIdentificationInfoWithAuth");

			RequestParams params = this.getParams();

			params.put("userAccount", userAccount);

			json = getAsyncHttpClient().postToJson(url, params);

		} catch (Exception ex) {
		}
		return json;

	}

	/**
	 * 消息列表
	 * 
	 * @param userAccount
	 * @param page
	 * @return
	 */
	public JSONObject fetchMsgByPage(String userAccount, String page) {
		JSONObject json = null;

		try {
			String url = GetMethodURLByFunCode("userMsg/fetchMsgByPage");

			// page is passed through as a string; no default is applied when it is null or empty.
			RequestParams params = new RequestParams();
			params.put("userAccount", userAccount);
			params.put("page", page);

			json = getAsyncHttpClient().postToJson(url, params);

		} catch (Exception ex) {
		}
		return json;

	}

	/**
	 * 我的出行
	 * 
	 * @param userAccount
	 * @param page
	 * @return
	 */
	public JSONObject fetchOrderByPage(String userAccount, String page) {
		JSONObject json = null;

		try {
			String url = GetMethodURLByFunCode("userOrder/fetchOrderByPage");

			// Same account and page pair as fetchMsgByPage, posted to the userOrder module with a
			// bare RequestParams.
			RequestParams params = new RequestParams();
			params.put("userAccount", userAccount);
			params.put("page", page);

			json = getAsyncHttpClient().postToJson(url, params);

		} catch (Exception ex) {
		}
		return json;
	}

	/**
	 * 已读取消息
	 * 
	 * @param msgId
	 */
	public void readMsg(String msgId) {
		
		try {
			// Uses the same msgid key and userMsg module as deleteMsg; only the function code
			// differs.
			String url = GetMethodURLByFunCode("userMsg/updateReadMsg");

			RequestParams params = new RequestParams();
			params.put("msgid", msgId);

			getAsyncHttpClient().postToJson(url, params);

		} catch (Exception ex) {
		}
		
	}

	/**
	 * 删除消息
	 * 
	 * @param msgId
	 */
	public JSONObject deleteMsg(String msgId) {
		JSONObject json = null;
		try {
			String url = GetMethodURLByFunCode("userMsg/deleteMsg");

			RequestParams params = new RequestParams();
			
			// Unlike readMsg, this method returns the reply, so the caller can inspect the
			// server's answer to the delete.
			params.put("msgid", msgId);

			json = getAsyncHttpClient().postToJson(url, params);

		} catch (Exception ex) {
		}

		return json;
	}

	/**
	 * 绑定手机号解绑
	 * 
	 * @param userAccount
	 * @return
	 */
	public JSONObject unbindPhone(String userAccount) {
		JSONObject json = null;

		try {
			String url = GetMethodURLByFunCode("user/unbindPhoneWithAuth");

			RequestParams params = this.getParams();

			// Only the account is sent; unbinding does not pass the bound phone number.
			params.put("userAccount", userAccount);

			json = getAsyncHttpClient().postToJson(url, params);

		} catch (Exception ex) {
		}
		return json;

	}

	/**
	 * 获取消息数量
	 * @param userAccount
	 * @return
	 */
	public JSONObject fetchUnReadMsgCount(String userAccount) {
		JSONObject json=null;
		
		try {
			String url=GetMethodURLByFunCode("userMsg/fetchUnReadMsgCount");
			
			RequestParams params=new RequestParams();
			params.put("userAccount", userAccount);
			
			json=getAsyncHttpClient().postToJson(url, params);
		} catch (Exception e) {
		}
		
		return json;
	}
	
	/**
	 * 发送找回密码验证码
	 * @param phone
	 * @return
	 */
	public JSONObject sendRecoverCode(String phone){
		JSONObject json=null;
		try {
			String url=GetMethodURLByFunCode("user/sendRecoverCodeWithAuth");
			// The two recovery calls share the phone key: recoverAccount later posts the code and
			// the new password digest for the same phone passed here.
			RequestParams params=this.getParams();
			params.put("phone", phone);
			
			json=getAsyncHttpClient().postToJson(url, params);
		} catch (Exception e) {
		}
		
		return json;
	}
	
	/**
	 * 提交找回密码信息
	 * @param phone
	 * @param newPasswordMD5
	 * @param code
	 * @return
	 */
	public JSONObject recoverAccount(String phone,String newPasswordMD5,String code){
		JSONObject json=null;
		try {
			String url=GetMethodURLByFunCode("user/recoverAccountWithAuth");
			RequestParams params=this.getParams();
			params.put("phone", phone);
			params.put("newPasswordMD5", newPasswordMD5);
			params.put("code", code);
			json=getAsyncHttpClient().postToJson(url, params);
		} catch (Exception e) {
		}
		return json;
	}
	
	/**
	 * 获取已申请车辆列表
	 * @param userAccount
	 * @return
	 */
	public JSONObject getMyChooseCars(String userAccount){
		JSONObject json=null;
		try {
			String url=GetMethodURLByFunCode("cars/getMyChooseCars");
			// Not a WithAuth function code, yet it still starts from getParams() like the other
			// cars calls.
			RequestParams params=this.getParams();
			params.put("userAccount", userAccount);
			
			
			json=getAsyncHttpClient().postToJson(url, params);
		} catch (Exception e) {
		}
		
		return json;
	}
	
	/**
	 * 车辆认证提交2
	 * @param userAccount
	 * @param realName
	 * @param identificationCardNo
	 * @param hasDrivinglicense
	 * @param isLocalLicense
	 * @param identificationPicFace
	 * @param identificationPicBack
	 * @param identificationPicWithUser
	 * @param drivingLicensePic
	 * @param dabh
	 * @param bindCarHPHM
	 * @param bindCarHPZL
	 * @param bindCarFDJH
	 * @param bindCarSBDH
	 * @param bindCarPicData
	 * @param phone
	 * @return
	 */
	public JSONObject IdentificationVerfySubmit2(String userAccount,
			String realName, String identificationCardNo,
			String hasDrivinglicense, String isLocalLicense,
			String identificationPicFace, String identificationPicBack,
			String identificationPicWithUser, String drivingLicensePic,String dabh,
			String bindCarHPHM, String bindCarHPZL, String bindCarFDJH,
			String bindCarSBDH, String bindCarPicData,String phone) {
		JSONObject json=null;
		try {
			String url=GetMethodURLByFunCode("cars/IdentificationVerfySubmit2");
			RequestParams params=this.getParams();
			// The eight puts before the first if are always sent; every later field depends on the
			// flags checked below.
			params.put("userAccount", userAccount);
			params.put("realName", realName);
			params.put("identificationCardNo", identificationCardNo);
			params.put("hasDrivinglicense", hasDrivinglicense);
			params.put("identificationPicFace", identificationPicFace);
			params.put("identificationPicBack", identificationPicBack);
			params.put("identificationPicWithUser", identificationPicWithUser);
			params.put("phone", phone);
			
			// Licence fields are sent only when hasDrivinglicense is "1", which adds
			// isLocalLicense and dabh. drivingLicensePic is added only when isLocalLicense is also
			// "0". A null hasDrivinglicense throws NullPointerException, as does a null
			// isLocalLicense when hasDrivinglicense is "1". The catch drops the exception, so the
			// method returns null with nothing posted.
			if (hasDrivinglicense.equals("1")) {
				params.put("isLocalLicense", isLocalLicense);
				params.put("dabh", dabh);
				if (isLocalLicense.equals("0")) {
					params.put("drivingLicensePic", drivingLicensePic);
				}
			}

			// Car binding fields are sent only when the plate string is longer than five
			// characters; "辽B12345" has 7 characters and is sent. A null bindCarHPHM throws here,
			// so the call returns null without posting.
			if (!bindCarHPHM.equals("") && bindCarHPHM.length() > 5) {
				params.put("bindCarHPHM", bindCarHPHM);
				params.put("bindCarHPZL", bindCarHPZL);
				params.put("bindCarFDJH", bindCarFDJH);
				params.put("bindCarSBDH", bindCarSBDH);
				// The length check above guarantees at least six characters, so substring(0, 2)
				// cannot fail. A plate starting with "辽A", such as "辽A12345", omits
				// bindCarPicData, while "辽B12345" includes it.
				if (!bindCarHPHM.substring(0, 2).equals("辽A")) {
					params.put("bindCarPicData", bindCarPicData);
				}
			}
			
			
			json=getAsyncHttpClient().postToJson(url, params);
		} catch (Exception e) {
		}
		
		return json;
	}
	
	/**
	 * 验证手机号码
	 * @param phone
	 * @param code
	 * @return
	 */
	public JSONObject verfyPhoneCode(String phone, String code){
		JSONObject json=null;
		try {
			// Posts phone and code to a cars function rather than a user one, starting from
			// getParams() like the other cars calls.
			String url=GetMethodURLByFunCode("cars/verfyPhoneCode");
			RequestParams params=this.getParams();
			params.put("phone", phone);
			params.put("code", code);
			json=getAsyncHttpClient().postToJson(url, params);
		} catch (Exception e) {
		}
		return json;
	}
}
