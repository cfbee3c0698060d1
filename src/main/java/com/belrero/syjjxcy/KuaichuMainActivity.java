/*
 * Runs the entry screen of the 快处快赔 flow: it creates a fresh KuaichuMDL, marks the flow as
 * running, and asks the server for the user's unfinished case through GetMyPrepareData. If one
 * comes back, it replaces the model and a dialog offers two choices. tvCancel downloads every
 * picture URL in the saved model and opens KuaichuConditionActivity once isAllGet reports all of
 * them present. tvNew runs SetNewOrder and starts over with an empty model. The static kuaichuMDL
 * and isFlowIng are shared with later screens, which read the model and clear the flag when the
 * user quits.
 */
package com.belrero.syjjxcy;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.common.Constants;
import com.belrero.syjjxcy.common.GxyxyApplication;
import com.belrero.syjjxcy.model.KuaichuMDL;
import com.belrero.syjjxcy.util.ImageDownLoadUtil;
import com.belrero.syjjxcy.util.JUtil;
import com.belrero.syjjxcy.webserver.QuickPayWS;
import com.belrero.util.DialogHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class KuaichuMainActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String TAG = KuaichuMainActivity.class
			.getSimpleName();
	private Button btnNext;

	private Dialog alertDialog;
	private TextView tvCancel;
	private TextView tvNew;
	/**
	 * Shared by every screen of the flow; replaced by the server's saved case in GetMyPrepareData
	 * or by an empty model in SetNewOrder.
	 */
	public static KuaichuMDL kuaichuMDL;
	/**
	 * Set true in onCreate and false when the user confirms quitting; each screen that checks it
	 * in onResume finishes itself, so quitting unwinds the stack screen by screen.
	 */
	public static boolean isFlowIng = false;
	/**
	 * URLs of the extra pictures, from splitting getPicDataOther on ';'; stays null if no saved
	 * case was resumed.
	 */
	private String[] path;
	private ImageDownLoadUtil utils;
	/**
	 * One slot per extra picture, null until its bitmap arrives; the whole list is handed to the
	 * model after each arrival.
	 */
	List<Bitmap> list = new ArrayList<Bitmap>();
	/**
	 * Called once per finished download; the URL is compared with each picture field in turn to
	 * pick where the bitmap goes. A null bitmap is ignored, so the progress dialog stays open and
	 * the next screen is not opened.
	 */
	ImageDownLoadUtil.OnLoadImageListener loadImageListener = new ImageDownLoadUtil.OnLoadImageListener() {

		@Override
		public void onLoadImage(Bitmap bm, String imageUrl) {
			if (bm != null) {
				if (imageUrl.equals(kuaichuMDL.getPicAll())) {
					kuaichuMDL.setPicAllBitmap(bm);
					Log.e(TAG, "setPicAllBitmap");
				} else if (imageUrl.equals(kuaichuMDL.getPicNear())) {
					kuaichuMDL.setPicNearBitmap(bm);
					Log.e(TAG, "setPicNearBitmap");
				} else if (imageUrl.equals(kuaichuMDL.getPicHit1())) {
					kuaichuMDL.setPicHit1Bitmap(bm);
					Log.e(TAG, "setPicHit1Bitmap");
				} else if (imageUrl.equals(kuaichuMDL.getPicHit2())) {
					kuaichuMDL.setPicHit2Bitmap(bm);
					Log.e(TAG, "setPicHit2Bitmap");
				} else if (imageUrl.equals(kuaichuMDL.getPicCarLicense1())) {
					kuaichuMDL.setPicCarLicense1Bitmap(bm);
					Log.e(TAG, "setPicCarLicense1Bitmap");
				} else if (imageUrl.equals(kuaichuMDL.getPicCarLicense2())) {
					kuaichuMDL.setPicCarLicense2Bitmap(bm);
					Log.e(TAG, "setPicCarLicense2Bitmap");
				} else if (imageUrl.equals(kuaichuMDL.getPicDriveLicense1())) {
					kuaichuMDL.setPicDriveLicense1Bitmap(bm);
					Log.e(TAG, "setPicDriveLicense1Bitmap");
				} else if (imageUrl.equals(kuaichuMDL.getPicDriveLicense2())) {
					kuaichuMDL.setPicDriveLicense2Bitmap(bm);
					Log.e(TAG, "setPicDriveLicense2Bitmap");
				} else {
					// For an extra picture, the slot whose URL matches gets the bitmap; e.g. with
					// path ["a","b"], a download of "b" fills list index 1.
					if (path != null && path.length > 0
							&& !path[0].equals("")) {
						for (int i = 0; i < path.length; i++) {

							if (path[i].equals(imageUrl)) {
								list.set(i, bm);
								Log.e(TAG, "setPicOtherBitmaps");
							}
						}
						kuaichuMDL.setPicOtherBitmaps(list);
					}
				}
				// Each download re-checks completeness, so the next screen opens on the download
				// that completes the set.
				if(isAllGet()){
					DialogHelper.closeIOSProgressDialog();
					openActivity(KuaichuConditionActivity.class);
				}
			}

		}
	};

	/**
	 * The model and flag are set before the server query starts, so the screen works with an empty
	 * case until a saved one arrives.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("快处快赔");
		setRightBtn("历史案件", true);
		setBaseContentLayout(R.layout.activity_kuaichu_main);
		init();
		kuaichuMDL = new KuaichuMDL();
		isFlowIng = true;
		new GetMyPrepareData().execute("");
	};

	

	@Override
	protected void onRightClick(View v) {
		super.onRightClick(v);
		openActivity(KuaichuHistoryActivity.class);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Returning here after the flow was quit on a later screen closes this screen too.
		if (!isFlowIng) {
			finish();
		}
	}

	@Override
	public void Back() {
		isBack();
	}

	private void isBack() {
		new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("是否退出快处快赔？")
				.setPositiveButton("确定",
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								isFlowIng = false;
								dialog.dismiss();
								finish();
							}
						})
				.setNegativeButton("取消",
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).show();
	}

	private void init() {
		btnNext = (Button) findViewById(R.id.btn_next);
		btnNext.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Opens the next screen with whatever the model holds now, whether empty or resumed.
		if (v.equals(btnNext)) {
			this.openActivity(KuaichuConditionActivity.class);
		} else if (v.equals(tvCancel)) {
			// Resume path: Next is disabled and the progress dialog stays up while the downloads
			// below run.
			this.btnNext.setEnabled(false);
			Constants.isCanJump = true;
			utils = new ImageDownLoadUtil();
			DialogHelper.showIOSProgressDialog("获取上一次保存数据...",
					KuaichuMainActivity.this);
			// Only fields holding a URL start a download; results come back through
			// loadImageListener, not in this order.
			if (kuaichuMDL.getPicAll()!=null) {
				Log.e(TAG, "getPicAll");
				utils.loadImage(kuaichuMDL.getPicAll(), loadImageListener);
			}
			if (kuaichuMDL.getPicNear()!=null) {
				Log.e(TAG, "getPicNear");
				utils.loadImage(kuaichuMDL.getPicNear(), loadImageListener);
			}
			if (kuaichuMDL.getPicHit1()!=null) {
				Log.e(TAG, "getPicHit1");
				utils.loadImage(kuaichuMDL.getPicHit1(), loadImageListener);
			}
			if (kuaichuMDL.getPicHit2()!=null) {
				Log.e(TAG, "getPicHit2");
				utils.loadImage(kuaichuMDL.getPicHit2(), loadImageListener);
			}

			if (!(kuaichuMDL.getPicDataOther()==null)) {
				// Empty entries from the split, such as a trailing ';', are skipped; each
				// non-empty one gets a null slot in list, so isAllGet waits for it.
				path = kuaichuMDL.getPicDataOther().split(";");

				if (path.length > 0) {
					list.clear();
					for (int j = 0; j < path.length; j++) {
						if (!(path[j].equals(""))) {
							list.add(null);
							Log.e(TAG, "getPicDataOther");
							utils.loadImage(path[j], loadImageListener);
						}
					}
				}
			}
			if (kuaichuMDL.getPicCarLicense1()!=null) {
				Log.e(TAG, "getPicCarLicense1");
				utils.loadImage(kuaichuMDL.getPicCarLicense1(),
						loadImageListener);
			}
			if (kuaichuMDL.getPicCarLicense2()!=null) {
				Log.e(TAG, "getPicCarLicense2");
				utils.loadImage(kuaichuMDL.getPicCarLicense2(),
						loadImageListener);
			}

			if (kuaichuMDL.getPicDriveLicense1()!=null) {
				Log.e(TAG, "getPicDriveLicense1");
				utils.loadImage(kuaichuMDL.getPicDriveLicense1(),
						loadImageListener);
			}
			if (kuaichuMDL.getPicDriveLicense2()!=null) {
				Log.e(TAG, "getPicDriveLicense2");
				utils.loadImage(kuaichuMDL.getPicDriveLicense2(),
						loadImageListener);
			}
			
			// Only the choice dialog closes here; the progress dialog stays until the listener
			// finds every picture present.
			alertDialog.dismiss();

		} else if (v.equals(tvNew)) {
			// Discards the saved case on the server; the model is reset only if the call succeeds.
			new SetNewOrder().execute("");
			alertDialog.dismiss();
		}

	}

	/**
	 * The dialog and its two text views are built on first use and reused, so tvCancel and tvNew
	 * are null until this runs.
	 */
	private void showAlert() {
		if (alertDialog == null) {
			alertDialog = new Dialog(this, R.style.MyDialog1);
			View view = LayoutInflater.from(this).inflate(
					R.layout.dialog_unfinish_alert, null);
			alertDialog.setContentView(view);
			alertDialog.setCanceledOnTouchOutside(false);
			tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
			tvNew = (TextView) view.findViewById(R.id.tv_new);
			tvCancel.setOnClickListener(this);
			tvNew.setOnClickListener(this);
			alertDialog.show();
		} else {
			alertDialog.show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// While the choice dialog is showing, the key is left to default handling and the quit
			// prompt is not shown.
			if (alertDialog == null || !alertDialog.isShowing()) {
				isBack();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	// True once every picture referenced by the saved case has been downloaded.
	private boolean isAllGet(){
		// A single picture counts as done when its bitmap is set or it has no URL; e.g. a null
		// getPicNear needs no download.
		boolean isGet = false;
		if ((kuaichuMDL.getPicAllBitmap()!=null||kuaichuMDL.getPicAll()==null)
				&&(kuaichuMDL.getPicNearBitmap()!=null||kuaichuMDL.getPicNear()==null)
				&&(kuaichuMDL.getPicHit1Bitmap()!=null||kuaichuMDL.getPicHit1()==null)
				&&(kuaichuMDL.getPicHit2Bitmap()!=null||kuaichuMDL.getPicHit2()==null)) {
			// Extra pictures are done when every slot in the stored list is non-null; with no
			// usable path the license pictures decide the result.
			if ((kuaichuMDL.getPicOtherBitmaps()!=null||(path==null||path.length<=0||path[0].equals("")))) {
				if (kuaichuMDL.getPicOtherBitmaps()!=null&&kuaichuMDL.getPicOtherBitmaps().size()>0) {
					isGet = true;
					for (int i = 0; i < kuaichuMDL.getPicOtherBitmaps().size(); i++) {
						if (kuaichuMDL.getPicOtherBitmaps().get(i)==null) {
							isGet = false;
						}
						
					}
				}else if ((kuaichuMDL.getPicCarLicense1Bitmap()!=null||kuaichuMDL.getPicCarLicense1()==null)
						&&(kuaichuMDL.getPicCarLicense2Bitmap()!=null||kuaichuMDL.getPicCarLicense2()==null)
						&&(kuaichuMDL.getPicDriveLicense1Bitmap()!=null||kuaichuMDL.getPicDriveLicense1()==null)
						&&(kuaichuMDL.getPicDriveLicense2Bitmap()!=null||kuaichuMDL.getPicDriveLicense2()==null)) {
					isGet = true;
				}
			}
		}
		return isGet;
	}

	/**
	 * Loads the user's unfinished case. On success the JSON is parsed into the model and the
	 * choice dialog is shown; the "无上一次保存数据" message means nothing to resume and raises no toast;
	 * a null result means a network error.
	 */
	class GetMyPrepareData extends AsyncTask<String, String, JSONObject> {

		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showIOSProgressDialog("获取未完成事故...",
					KuaichuMainActivity.this);
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			QuickPayWS ws = new QuickPayWS(KuaichuMainActivity.this);
			return ws.getMyPrepareData(GxyxyApplication.userinfo
					.getUserAccount());
		}

		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeIOSProgressDialog();
			if (result != null) {
				if (JUtil.GetJsonStatu(result)) {
					kuaichuMDL = (KuaichuMDL) JUtil.fromJson(result,
							new TypeToken<KuaichuMDL>() {
							}.getType());
					showAlert();
				} else if (!(JUtil.GetErrorString(result, "msg")
						.equals("无上一次保存数据"))) {
					DialogHelper.showTost(KuaichuMainActivity.this,
							JUtil.GetErrorString(result, "msg"));
				}
			} else {
				DialogHelper.showTost(KuaichuMainActivity.this, "网络错误，请重试");
			}
		}

	}

	/**
	 * Asks the server to start a new case for the user; success clears the model, any failure
	 * leaves it and shows the server's message.
	 */
	class SetNewOrder extends AsyncTask<String, String, JSONObject> {

		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showIOSProgressDialog("正在处理...",
					KuaichuMainActivity.this);
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			QuickPayWS ws = new QuickPayWS(KuaichuMainActivity.this);
			return ws.setNewOrder(GxyxyApplication.userinfo.getUserAccount());
		}

		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeIOSProgressDialog();
			if (result != null) {
				if (JUtil.GetJsonStatu(result)) {
					kuaichuMDL = new KuaichuMDL();
				} else {
					DialogHelper.showTost(KuaichuMainActivity.this,
							JUtil.GetErrorString(result, "msg"));
				}
			} else {
				DialogHelper.showTost(KuaichuMainActivity.this, "网络错误，请重试");
			}
		}

	}
}
