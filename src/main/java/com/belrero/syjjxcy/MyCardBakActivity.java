/*
 * Shows the signed-in user's bound driver's licence and bound vehicles, and lets the user unbind
 * either one. The getMyCar and getMyCard background tasks call CarWS in parallel and share the
 * isCardLoaded and isCarLoaded flags. Because of these flags the progress dialog closes, and
 * setPageInfo draws the page, only once both tasks have returned. Each vehicle row is inflated
 * into llCarInfo and also kept in list, with its position in list as its tag. delcar uses that tag
 * to remove the row after a successful unbind, and upDataTag then renumbers the remaining rows.
 * Setting the static flag to anything but 1 makes the next onResume fetch both again.
 */
package com.belrero.syjjxcy;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.common.GxyxyApplication;
import com.belrero.syjjxcy.model.CarBakMDL;
import com.belrero.syjjxcy.model.CardMDL;
import com.belrero.syjjxcy.util.JUtil;
import com.belrero.syjjxcy.webserver.CarWS;
import com.belrero.util.ActivityUtil;
import com.belrero.util.DialogHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 我的卡包
 * 
 */
public class MyCardBakActivity extends BaseActivity {

	private TextView tvHasCard;// 暂无驾驶证信息
	private LinearLayout llCardInfo; // 有驾驶证信息的父布局

	private TextView tvName; // 姓名
	private TextView tvCardNum; // 卡证号码
	private TextView tvCardType; // 卡证类型

	private LinearLayout llCarInfo; // 车辆信息父布局
	private TextView tvAddCar;// 添加车辆

	String[] cartype, cartypeno; // 车辆所属类型，车辆对应值

	/**
	 * Each flag is reset to false in its task's onPreExecute and set true in onPostExecute, even
	 * when the result is null or reports an error. Only the task that finishes second sees both
	 * flags true.
	 */
	private boolean isCardLoaded = false;
	private boolean isCarLoaded = false;
	private CardMDL drivinglicense;
	/**
	 * Holds the vehicles from the latest successful getMyCar; each response replaces the whole
	 * contents.
	 */
	private List<CarBakMDL> data = new ArrayList<>();
	/**
	 * Mirrors the children of llCarInfo in the same order. Each view's tag must equal its index
	 * here, because delcar removes the same index from both.
	 */
	private List<View> list = new ArrayList<>();// 保存所有车辆控件的内存空间
	/**
	 * onResume refetches only while this differs from 1, then sets it back to 1; nothing in this
	 * class sets it to another value.
	 */
	public static int flag = 1;// 此属性的意义在于，页面重新加载时，不需要再次刷新数据

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("牌证绑定");
		setBaseContentLayout(R.layout.activity_my_card_bak);
		init();
		// The two requests run concurrently and may finish in either order; each one checks the
		// other's flag before drawing.
		new getMyCar().execute("");

		new getMyCard().execute("");
		// Whichever task finishes second closes this dialog.
		DialogHelper.showIOSProgressDialog("获取信息中...", this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (flag != 1) {
			new getMyCar().execute("");

			new getMyCard().execute("");
			DialogHelper.showIOSProgressDialog("获取信息中...", this);
			flag = 1;
		}

	}

	private void init() {
		cartype = getResources().getStringArray(R.array.hpzl);
		cartypeno = getResources().getStringArray(R.array.cartypeno);

		tvHasCard = (TextView) findViewById(R.id.tv_has_card);
		llCardInfo = (LinearLayout) findViewById(R.id.ll_card_info);
		tvName = (TextView) findViewById(R.id.tv_name);
		tvCardNum = (TextView) findViewById(R.id.tv_card_num);
		tvCardType = (TextView) findViewById(R.id.tv_card_type);
		llCarInfo = (LinearLayout) findViewById(R.id.ll_my_car);
		tvAddCar = (TextView) findViewById(R.id.tv_add_car);
		tvAddCar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(MyCardBakActivity.this, AddCarActivity.class);
				MyCardBakActivity.this.startActivityForResult(i, 1234);
				ActivityUtil.pendingTransition_start(MyCardBakActivity.this);
			}
		});
		llCardInfo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the licence details only when a licence has been loaded and its identity
				// type is null.
				if (drivinglicense != null && drivinglicense.getIdendityType() == null) {
					ActivityUtil.openActivity(MyCardBakActivity.this, CardInfoActivity.class);
				}

			}
		});
		tvHasCard.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (tvHasCard.getVisibility() == View.VISIBLE) {
					openActivity(BindCardActivity.class);
				}
			}
		});
		llCardInfo.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// Confirming runs delcard, which on success refetches both the licence and the
				// vehicles instead of editing the page in place.
				DialogHelper.showComfrimDialog(MyCardBakActivity.this, "提示".toString(), "是否解除绑定？",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialogInterface, int i) {
								new delcard().execute("");
							}
						}, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialogInterface, int i) {
								dialogInterface.dismiss();
							}
						});
				// Returning false leaves the long press unconsumed, so the view's click listener
				// can also fire when the finger lifts.
				return false;
			}
		});
	}

	/**
	 * 填充信息
	 */
	private void setPageInfo() {
		// The text fields are filled only for a non-empty licence number; otherwise they keep
		// their old text while getMyCard hides the block.
		if (drivinglicense != null && drivinglicense.getDrivinglicense() != null
				&& !drivinglicense.getDrivinglicense().equals("")) {
			tvCardNum.setText(drivinglicense.getDrivinglicense());
			tvCardType.setText(drivinglicense.getZjcx());
			tvName.setText(drivinglicense.getXm());
		}
		// Clearing the views and list together before re-adding keeps the tags starting from 0 and
		// matching the child positions.
		llCarInfo.removeAllViews();
		list.clear();
		for (int i = 0; i < data.size(); i++) {
			// A null state means an approved binding; any non-null state is shown as pending or
			// rejected.
			if (data.get(i).getState() == null) {
				addSuccessCarInfo(data.get(i));
			} else {
				addFailureCarInfo(data.get(i));
			}

		}
	}

	private void addFailureCarInfo(final CarBakMDL car) {
		final View view = LayoutInflater.from(this).inflate(R.layout.item_my_car2, null);
		// The tag is the row's index before it is added, so the third row added gets tag 2.
		view.setTag(list.size());
		list.add(view);
		TextView tvName = (TextView) view.findViewById(R.id.tv_name);
		tvName.setText(car.getCarHPHM());

		TextView tvStatus = (TextView) view.findViewById(R.id.tv_status);
		// State "1" is labelled under review; any other non-null state is labelled rejected.
		if (car.getState().equals("1")) {
			tvStatus.setText("（审核中）");
			tvStatus.setTextColor(Color.parseColor("#3aa1fb"));
		} else {
			tvStatus.setText("（审核不通过）");
			tvStatus.setTextColor(Color.parseColor("#f67782"));
		}
		view.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View arg0) {
				DialogHelper.showComfrimDialog(MyCardBakActivity.this, "提示".toString(), "确定解绑车辆？",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialogInterface, int i) {
								// Parameters go in the order account, plate, plate type, row tag;
								// delcar reads them back by these positions.
								new delcar().execute(GxyxyApplication.userinfo.getUserAccount(), car.getCarHPHM(),
										car.getCarHPZL(), view.getTag().toString());
							}
						}, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialogInterface, int i) {
								dialogInterface.cancel();
							}
						});
				return false;
			}
		});
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only state "3" offers the rebind dialog, and taps on other states do nothing.
				if (car.getState().equals("3")) {
					DialogHelper.showComfrimDialog(MyCardBakActivity.this, "提示".toString(),
							"审核绑定不通过：\n" + car.getErrMsg(), "重新绑定", "取消", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									Intent i = new Intent();
									i.setClass(MyCardBakActivity.this, AddCarActivity.class);
									MyCardBakActivity.this.startActivityForResult(i, 1234);
									ActivityUtil.pendingTransition_start(MyCardBakActivity.this);
								}
							}, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									arg0.cancel();
								}
							});
				}
			}
		});
		llCarInfo.addView(view);
	}

	@SuppressLint("NewApi")
	private void addSuccessCarInfo(final CarBakMDL car) {
		final View view = LayoutInflater.from(this).inflate(R.layout.item_my_car, null);
		view.setTag(list.size());
		list.add(view);
		TextView tvCarName = (TextView) view.findViewById(R.id.tv_name);
		TextView tvCarType = (TextView) view.findViewById(R.id.tv_car_type);
		TextView tvNum = (TextView) view.findViewById(R.id.tv_num);// 未处理违章数量
		TextView tvFen = (TextView) view.findViewById(R.id.tv_fen);// 积分
		TextView tvFakuan = (TextView) view.findViewById(R.id.tv_fakuan);// 罚款
		TextView tvDate = (TextView) view.findViewById(R.id.tv_date); // 到期时间
		TextView tvaa = (TextView) view.findViewById(R.id.tv_aa); // 汉字“到期”
		TextView tvChakan = (TextView) view.findViewById(R.id.tv_chakan); // 汉字“查看信息”
		tvCarName.setText(car.getCarHPHM());

		tvNum.setText(car.getVioCount() + "\n未处理");
		// A non-zero count of unhandled violations gets a red background.
		if (!car.getVioCount().equals("0")) {
			tvNum.setBackground(getResources().getDrawable(R.drawable.bg_red_c));
		}

		tvFen.setText(car.getJifenTotal());
		// A zero score, and below a zero fee, are drawn in teal.
		if (car.getJifenTotal().equals("0"))
			tvFen.setTextColor(Color.parseColor("#3cd1cd"));
		if (car.getFeeTotal().equals("0"))
			tvFakuan.setTextColor(Color.parseColor("#3cd1cd"));
		// The expiry date turns teal when timeAgo is false, meaning it is not 1 to 89 whole days
		// away from now in either direction.
		if (!timeAgo(car.getYXQZ()))
			tvDate.setTextColor(Color.parseColor("#3cd1cd"));
		tvFakuan.setText(car.getFeeTotal());
		// With HasDetailInfo "1" the row shows the expiry date, vehicle type and the detail hint,
		// and a tap opens CarInfoActivity. With any other value these are hidden and the tap does
		// nothing.
		if (car.getHasDetailInfo().equals("1")) {
			tvDate.setVisibility(View.VISIBLE);
			tvDate.setText(car.getYXQZ());
			tvCarType.setText(car.getHPZL_V() + " " + car.getCLLX_V());
			tvChakan.setVisibility(View.VISIBLE);
		} else {
			tvaa.setVisibility(View.INVISIBLE);
			tvDate.setVisibility(View.INVISIBLE);
			tvChakan.setVisibility(View.INVISIBLE);
		}
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (car.getHasDetailInfo().equals("1")) {
					Intent intent = new Intent(MyCardBakActivity.this, CarInfoActivity.class);
					intent.putExtra("hphm", car.getCarHPHM());
					intent.putExtra("hpzl", car.getCarHPZL());
					MyCardBakActivity.this.startActivity(intent);
				}
			}
		});
		view.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View arg0) {
				DialogHelper.showComfrimDialog(MyCardBakActivity.this, "提示".toString(), "确定解绑车辆？",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialogInterface, int i) {
								new delcar().execute(GxyxyApplication.userinfo.getUserAccount(), car.getCarHPHM(),
										car.getCarHPZL(), view.getTag().toString());
							}
						}, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialogInterface, int i) {
								dialogInterface.cancel();
							}
						});
				return false;
			}
		});
		llCarInfo.addView(view);
	}

	/**
	 * Parses a yyyy-MM-dd date and returns true when the whole days between it and now fall from 1
	 * through 89. A date 30.5 days ahead gives 30, so true; a date earlier today gives 0, so
	 * false. An unparseable string returns false after printing the stack trace.
	 */
	public boolean timeAgo(String str) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date d1;
		try {
			d1 = sdf.parse(str);
		} catch (ParseException e) {
			e.printStackTrace();
			return false;
		}
		// 毫秒ms
		long diff = d1.getTime();

		Date d2 = new Date();

		long diff1 = d2.getTime();

		// Integer division truncates at each step, and abs makes past and future dates count the
		// same, so an expiry 10 days ago also gives 10.
		long minutes = Math.abs((diff1 - diff) / 1000 / 60);
		long hours = Math.abs(minutes / 60);
		long days = Math.abs(hours / 24);
		// A difference under 24 hours gives 0 days and falls to false, as does 90 days or more.
		if (days > 0 && days < 90) {
			return true;
		} else {
			return false;
		}
	}

	private class getMyCard extends AsyncTask<String, Void, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			isCardLoaded = false;

		}

		@Override
		protected JSONObject doInBackground(String... params) {
			JSONObject data = new CarWS(MyCardBakActivity.this)
					.getDriveLisence(GxyxyApplication.userinfo.getUserAccount());
			return data;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// This is set before the result is checked, so a failed or null response still lets
			// the other task call setPageInfo, which copes with a null drivinglicense.
			isCardLoaded = true;
			if (isCarLoaded) {
				DialogHelper.closeIOSProgressDialog();
			}
			if (result != null) {
				if (JUtil.GetJsonStatu(result)) {
					drivinglicense = (CardMDL) JUtil.fromJson(result, new TypeToken<CardMDL>() {
					}.getType());
					// An empty licence number shows the bind prompt instead of the licence block.
					if (drivinglicense.getDrivinglicense() == null || drivinglicense.getDrivinglicense().equals("")) {
						tvHasCard.setVisibility(View.VISIBLE);
						llCardInfo.setVisibility(View.GONE);
					} else {
						tvHasCard.setVisibility(View.GONE);
						llCardInfo.setVisibility(View.VISIBLE);
					}
					// This is true only when getMyCar has already finished, so the page is drawn
					// once with both results.
					if (isCardLoaded && isCarLoaded)
						setPageInfo();
				} else {
					String errormsg = JUtil.GetErrorString(result, "msg");
					DialogHelper.showTost(MyCardBakActivity.this, errormsg);
				}
			}
		}
	}

	private class getMyCar extends AsyncTask<String, Void, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			isCarLoaded = false;
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			JSONObject data = new CarWS(MyCardBakActivity.this).getMyCar(GxyxyApplication.userinfo.getUserAccount());
			return data;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			isCarLoaded = true;
			if (isCardLoaded) {
				DialogHelper.closeIOSProgressDialog();
			}
			if (result != null) {
				if (JUtil.GetJsonStatu(result)) {
					List<CarBakMDL> datas = (List<CarBakMDL>) JUtil.fromJson(result, new TypeToken<List<CarBakMDL>>() {
					}.getType());
					// A null or empty list clears data, so vehicles removed on the server also
					// disappear here.
					if (datas != null && datas.size() > 0) {
						data.clear();
						data.addAll(datas);
					} else {
						data.clear();
					}
					if (isCardLoaded && isCarLoaded)
						setPageInfo();
				} else {
					String errormsg = JUtil.GetErrorString(result, "msg");
					DialogHelper.showTost(MyCardBakActivity.this, errormsg);
				}
			}

		}
	}

	/**
	 * 删除车辆
	 */
	private class delcar extends AsyncTask<String, Void, JSONObject> {
		/**
		 * The tag of the row being removed, parsed in doInBackground and read in onPostExecute on
		 * the UI thread.
		 */
		private int index;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showProgressDialog(MyCardBakActivity.this, "");
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			String plate = params[1];
			String userid = params[0];
			String hpzl = params[2];
			// Integer.parseInt on the tag string that the row's long-press handler passed as the
			// fourth parameter.
			index = Integer.parseInt(params[3]);
			JSONObject data = new CarWS(MyCardBakActivity.this).delCar(userid, plate, hpzl);
			return data;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeProgressDialog();
			if (result != null) {
				if (JUtil.GetJsonStatu(result)) {
					DialogHelper.showTost(MyCardBakActivity.this, "删除车辆成功!");
					// The same index is removed from llCarInfo and from list, because both hold
					// the rows in the same order. For example, removing index 1 of three rows
					// shifts the old index 2 down to 1, which upDataTag then writes into its tag.
					llCarInfo.removeViewAt(index);
					list.remove(index);
					upDataTag();
				} else {
					DialogHelper.showTost(MyCardBakActivity.this, JUtil.GetErrorString(result, "msg"));
				}
			}
		}
	}

	/**
	 * 解绑驾驶证
	 */
	private class delcard extends AsyncTask<String, Void, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showProgressDialog(MyCardBakActivity.this, "");
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			String userid = GxyxyApplication.userinfo.getUserAccount();
			JSONObject data = new CarWS(MyCardBakActivity.this).unbindDriveLisence(userid);
			return data;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeProgressDialog();
			if (result != null) {
				if (JUtil.GetJsonStatu(result)) {
					// Both tasks are rerun so that the licence block and the vehicle rows are
					// rebuilt from fresh data after the unbind.
					new getMyCar().execute("");
					new getMyCard().execute("");
					DialogHelper.showIOSProgressDialog("获取信息中...", MyCardBakActivity.this);
				} else {
					DialogHelper.showTost(MyCardBakActivity.this, JUtil.GetErrorString(result, "msg"));
				}
			}
		}
	}

	/**
	 * 刷新车辆控件的位置标记
	 */
	private void upDataTag() {
		// Sets each remaining view's tag to its current position in list so later unbinds remove
		// the right row.
		if (list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				list.get(i).setTag(i);
			}
		}

	}
}
