package com.belrero.syjjxcy;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.common.GxyxyApplication;
import com.belrero.syjjxcy.model.UserRenzhengMDL;
import com.belrero.syjjxcy.util.CircleBitmapDisplayer;
import com.belrero.syjjxcy.util.JUtil;
import com.belrero.syjjxcy.webserver.CommonWS;
import com.belrero.syjjxcy.webserver.UserWS;
import com.belrero.util.ActivityUtil;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the user centre. Every view depends on GxyxyApplication.userinfo, and onResume evaluates
 * it again, so signing in or out elsewhere shows up on return.
 */
public class UserCenterActivity extends BaseActivity implements View.OnClickListener {
	private DisplayImageOptions circleOptions;
	private ImageView ivUserPhoto;
	private ImageView ivIsrenzheng;
	private LinearLayout llMyOrder;
	private LinearLayout llMyMessage;
	private LinearLayout llMyCar;
	private LinearLayout llMyCard;
	private LinearLayout llCustom;
	private LinearLayout llMyRenzheng;
	private TextView tvNickName;
	private TextView tv_account;
	private TextView tv_phone;
	private TextView tv_notice;
	private TextView tvMsgCount;
	private ImageView ivFlow;
	private LinearLayout ll_me, llshowaccount;
	/**
	 * Set in each onResume from whether userinfo is null; onClick branches on this value.
	 */
	private boolean isLogin;
	private Bitmap bitmap;
	private String url = "";

	private MKOLSearchRecord shenyangMsr;

	private FetchUnReadMsgCount msgCountTask;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_user_center);
		init();
		// The guide URL is fetched once per creation and stored in url. No progress dialog is
		// shown, and a null result is dropped silently.
		new getGuideUrl().execute("");
	}

	private TextView tv_email;
	private TextView tv_emaildetail;

	private void init() {
		ivUserPhoto = (ImageView) findViewById(R.id.iv_user_photo);
		ivIsrenzheng = (ImageView) findViewById(R.id.iv_isrenzheng);
		// Photos are drawn as circles, and the same no-photo icon covers loading, an empty URI and
		// a failed load.
		circleOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).displayer(new CircleBitmapDisplayer(this)).showImageOnLoading(R.drawable.icon_nophoto)
				.showImageForEmptyUri(R.drawable.icon_nophoto).showImageOnFail(R.drawable.icon_nophoto).cacheInMemory(true).build();
		llMyOrder = (LinearLayout) findViewById(R.id.ll_my_order);
		llMyMessage = (LinearLayout) findViewById(R.id.ll_my_message);
		llMyCar = (LinearLayout) findViewById(R.id.ll_my_car);
		llMyCard = (LinearLayout) findViewById(R.id.ll_my_card);
		llCustom = (LinearLayout) findViewById(R.id.ll_road_custom);
		llMyRenzheng = (LinearLayout) findViewById(R.id.ll_my_renzheng);
		tvNickName = (TextView) findViewById(R.id.tv_nickname);
		tv_email = (TextView) findViewById(R.id.tv_email);
		tv_emaildetail = (TextView) findViewById(R.id.tv_emaildetail);
		ivFlow = (ImageView) findViewById(R.id.iv_flow);
		ll_me = (LinearLayout) findViewById(R.id.ll_me);
		llshowaccount = (LinearLayout) findViewById(R.id.llshowaccount);
		tv_account = (TextView) findViewById(R.id.tv_account);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_notice = (TextView) findViewById(R.id.tv_notice);
		tvMsgCount = (TextView) findViewById(R.id.tv_msgcount);

		setListener();
	}

	private void setListener() {
		ivUserPhoto.setOnClickListener(this);
		llMyOrder.setOnClickListener(this);
		llMyMessage.setOnClickListener(this);
		llMyCar.setOnClickListener(this);
		llMyCard.setOnClickListener(this);
		llshowaccount.setOnClickListener(this);
		llMyRenzheng.setOnClickListener(this);
		ivFlow.setOnClickListener(this);
		llCustom.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (GxyxyApplication.userinfo == null) {
			isLogin = false;
			tv_notice.setText("亲，您还没登陆用户中心哦！");
			llshowaccount.setVisibility(View.GONE);
			ll_me.setGravity(Gravity.CENTER_HORIZONTAL);
			tv_notice.setVisibility(View.VISIBLE);
			ivUserPhoto.setImageResource(R.drawable.icon_nologin);
			ivIsrenzheng.setVisibility(View.GONE);
		} else {
			isLogin = true;
			llshowaccount.setVisibility(View.VISIBLE);
			tv_notice.setVisibility(View.GONE);
			ll_me.setGravity(Gravity.CENTER_HORIZONTAL);
			String temp = GxyxyApplication.userinfo.getNickName();
			if (!TextUtils.isEmpty(temp)) {
				tvNickName.setText("昵称： " + temp);
			} else {
				tvNickName.setText("昵称:<未设置>");
			}
			temp = GxyxyApplication.userinfo.getUserAccount();
			if (!TextUtils.isEmpty(temp)) {
				tv_account.setText("帐号： " + temp);
			} else {
				tv_account.setText("");
			}
			temp = GxyxyApplication.userinfo.getPhone();
			if (!TextUtils.isEmpty(temp)) {
				tv_phone.setText("手机： " + temp);
			} else {
				tv_phone.setText("手机:<未设置>");
			}
			// 邮箱

			String emailState = GxyxyApplication.userinfo.getEmailValid();
			if ("0".equals(emailState)) {
			} else if ("1".equals(emailState)) {
			}
			if (TextUtils.isEmpty(GxyxyApplication.userinfo.getUserEmail())) {
				tv_emaildetail.setVisibility(View.GONE);
			} else {
				tv_emaildetail.setVisibility(View.VISIBLE);
				tv_emaildetail.setText("邮箱： " + GxyxyApplication.userinfo.getUserEmail());
			}

			if (GxyxyApplication.userinfo.getUserIcon() != null) {
				ImageLoader.getInstance().displayImage(GxyxyApplication.userinfo.getUserIcon(), ivUserPhoto, circleOptions);
			}

			// Identity badge: null or "2" shows it, "0" or "1" hide it. Any other value leaves the
			// visibility unchanged.
			if (GxyxyApplication.userinfo.getIdentityStatus() == null) {
				ivIsrenzheng.setVisibility(View.VISIBLE);
			} else {
				if (GxyxyApplication.userinfo.getIdentityStatus().equals("0")) {
					// 审核中
					ivIsrenzheng.setVisibility(View.GONE);
				}
				if (GxyxyApplication.userinfo.getIdentityStatus().equals("1")) {
					// 已认证
					ivIsrenzheng.setVisibility(View.GONE);
				}
				if (GxyxyApplication.userinfo.getIdentityStatus().equals("2")) {
					// 审核没通过
					ivIsrenzheng.setVisibility(View.VISIBLE);
				}
			}
		}

		// The unread badge stays hidden until FetchUnReadMsgCount reports a non-zero count.
		tvMsgCount.setVisibility(View.GONE);

		if (isLogin) {
			// 获得未读消息数量
			if (msgCountTask != null && msgCountTask.getStatus() == AsyncTask.Status.RUNNING) {
				msgCountTask.cancel(true);
			}
			msgCountTask = new FetchUnReadMsgCount();
			msgCountTask.execute("");
		}

		// 用来控制流量按钮展示和隐藏
		if (GxyxyApplication.sys != null && GxyxyApplication.sys.getDataUsageActivityOn().equals("1")) {
			// 展示
			ivFlow.setVisibility(View.VISIBLE);
		} else {
			// 隐藏
			ivFlow.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Cancelling here keeps a count request from updating the badge after the screen has
		// stopped.
		if (msgCountTask != null && msgCountTask.getStatus() == AsyncTask.Status.RUNNING) {
			msgCountTask.cancel(true);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.equals(ivUserPhoto)) {
			if (isLogin) {
				if (GxyxyApplication.userinfo.getUserIcon() != null) {
					List<String> aa = new ArrayList<String>();
					aa.add(GxyxyApplication.userinfo.getUserIcon());
					Intent intent = new Intent();
					intent.putExtra("clickFlag", 1);
					intent.putStringArrayListExtra("urlList", (ArrayList<String>) aa);
					intent.putExtra("title", "用户头像");
					ActivityUtil.openActivity(intent, this, PhotoDetailActivity.class);
				}
			} else {
				ActivityUtil.openActivity(this, LoginActivity.class);
			}
		} else if (v.equals(llMyOrder)) {
			if (isLogin) {
				ActivityUtil.openActivity(this, UserMyOrderActivity.class);
			} else {
				goLogin(UserMyOrderActivity.class);
			}
		} else if (v.equals(llMyMessage)) {
			if (isLogin) {
				ActivityUtil.openActivity(this, UserMyMsgActivity.class);
			} else {
				goLogin(UserMyMsgActivity.class);
			}
		} else if (v.equals(llMyCar)) {
			if (isLogin) {
				// Status mapping: "1" opens the card page, "2" means rejected, any other non-null
				// value except "-1" means under review, and null or "-1" means nothing was
				// submitted.
				if (GxyxyApplication.userinfo.getIdentityStatus() != null && GxyxyApplication.userinfo.getIdentityStatus().equals("1")) {
					ActivityUtil.openActivity(this, MyCardBakActivity.class);
				} else if (GxyxyApplication.userinfo.getIdentityStatus() != null && GxyxyApplication.userinfo.getIdentityStatus().equals("2")) {
					DialogHelper.showTost(this, "您的身份认证审核不通过，请到身份认证页面查看原因！");
				} else if (GxyxyApplication.userinfo.getIdentityStatus() != null && !GxyxyApplication.userinfo.getIdentityStatus().equals("-1")) {
					DialogHelper.showTost(this, "您的身份认证正在审核中！");
				} else {
					DialogHelper.showTost(this, "您尚未提交身份认证信息！");
				}
			} else {
				ActivityUtil.openActivity(this, LoginActivity.class);
			}
		} else if (v.equals(llMyCard)) {
			if (isLogin) {
				new getUserRenzheng().execute("我的驾驶证");
			} else {
				ActivityUtil.openActivity(this, LoginActivity.class);
			}
		} else if (v.equals(llMyRenzheng)) {
			if (isLogin) {
				ActivityUtil.openActivity(this, UserRenzhengActivity.class);
			} else {
				goLogin(UserRenzhengActivity.class);
			}
		} else if (v.equals(llshowaccount)) {
			ActivityUtil.openActivity(this, UserInfoActivity.class);
		} else if (v.equals(ivFlow)) {
			// This branch checks userinfo directly instead of isLogin, so it reflects the login
			// state at the moment of the click.
			if (GxyxyApplication.userinfo == null) {
				goLogin(FlowMainActivity.class);
			} else {
				openActivity(FlowMainActivity.class);
			}
		} else if (v.equals(llCustom)) {
			openActivity(RoadListActivity.class);
		}
	}

	class getGuideUrl extends AsyncTask<String, String, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			return new CommonWS(UserCenterActivity.this).getGuideUrl("0");
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if (result != null) {
				if (JUtil.GetJsonStatu(result)) {
					url = JUtil.GetnormalString(result, "data");
				} else {
					DialogHelper.showTost(UserCenterActivity.this, JUtil.GetErrorString(result, "msg"));
				}
			}

		}
	}

	class FetchUnReadMsgCount extends AsyncTask<String, String, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {
			return new UserWS(UserCenterActivity.this).fetchUnReadMsgCount(GxyxyApplication.userinfo.getUserAccount());
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if (JUtil.GetJsonStatu(result)) {
				try {
					// The count arrives as a string under "data". For example "3" shows the badge
					// with 3, and "0" hides it.
					int count = Integer.parseInt(result.getString("data"));
					if (count == 0) {
						tvMsgCount.setVisibility(View.GONE);
					} else {
						tvMsgCount.setVisibility(View.VISIBLE);
						tvMsgCount.setText(count + "");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Fetches the identity record. Status "1" opens the card page; any other status opens the
	 * identity page so the user can submit or fix it.
	 */
	class getUserRenzheng extends AsyncTask<String, JSONObject, JSONObject> {

		String type;

		@Override
		protected JSONObject doInBackground(String... params) {
			type = params[0];
			return new UserWS(UserCenterActivity.this).getIdentificationInfo(GxyxyApplication.userinfo.getUserAccount());
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeIOSProgressDialog();
			if (JsonUtil.GetJsonStatu(result)) {
				UserRenzhengMDL mdl = fromJson(result, new TypeToken<UserRenzhengMDL>() {
				}.getType());
				if (mdl.getStatus().equals("1")) {
					// 已认证
					openActivity(MyCardBakActivity.class);
				} else {
					// 未认证
					ActivityUtil.openActivity(UserCenterActivity.this, UserRenzhengActivity.class);
				}
			} else {
				// A null result is reported as a network error; otherwise the server's "msg" is
				// shown.
				if (result == null) {
					DialogHelper.showTost(UserCenterActivity.this, "网络错误，请重试");
				} else {
					DialogHelper.showTost(UserCenterActivity.this, JsonUtil.GetString(result, "msg"));
				}
			}
		}

		@Override
		protected void onPreExecute() {
			// The progress dialog opened here is closed at the start of onPostExecute, whatever
			// the result.
			DialogHelper.showIOSProgressDialog("请稍等...", UserCenterActivity.this);
			super.onPreExecute();
		}
	}

}
