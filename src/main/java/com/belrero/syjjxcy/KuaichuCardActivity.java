/*
 * Collects four licence photos for one step of a multi-screen flow whose state lives in static
 * fields of KuaichuMainActivity, uploads them, and moves on to KuaichuEventTypeActivity. Each slot
 * is filled from the camera screen or the gallery. onActivityResult passes a file path to setImg,
 * which decodes and rotates the bitmap, Base64-encodes it into base64List and also stores it in
 * the shared kuaichuMDL model. onResume refills the slots from that model and may forward straight
 * to the next screen. Next uploads only when isDataChange is set and every slot is filled;
 * otherwise it opens the next screen directly.
 */
package com.belrero.syjjxcy;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.common.Constants;
import com.belrero.syjjxcy.common.GxyxyApplication;
import com.belrero.syjjxcy.util.ImageRotateUtil;
import com.belrero.syjjxcy.util.JUtil;
import com.belrero.syjjxcy.util.UrlUtil;
import com.belrero.syjjxcy.webserver.QuickPayWS;
import com.belrero.util.DialogHelper;
import com.belrero.util.ImageUtil;
import com.belrero.widget.image.ImageUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class KuaichuCardActivity extends BaseActivity implements
		View.OnClickListener {

	private RelativeLayout ll11bak, ll12bak, ll21bak, ll22bak;
	private ImageView iv11bak, iv12bak, iv21bak, iv22bak;
	private TextView tvExample, tv1, tv2, tv3, tv4;
	private Button btnLast, btnNext;
	/**
	 * These two request codes must differ so that onActivityResult can tell camera results from
	 * gallery results.
	 */
	private static final int CAMERA_GET = 1234;
	private static final int PHOTO_PICKED_WITH_DATA = 3021;
	/**
	 * Slot that the next camera or gallery result fills, from 0 to 3, matching names and
	 * base64List; it is -1 until a slot is tapped.
	 */
	private int photoIndex = -1;
	/**
	 * One Base64 string per slot; null marks a slot with no photo yet and blocks the upload in
	 * onClick.
	 */
	private List<String> base64List = new ArrayList<String>();
	private static final int MAX_NUM = 4;
	private static final int MUST_NUM = 4;

	/**
	 * Slot labels in slot order, driving licence then vehicle licence, each for the user's own
	 * party and then the other party; they serve as camera titles and in the missing-photo toast.
	 */
	private String names[] = new String[] { "驾驶证照片（本方）",
			"驾驶证照片（对方）", "行驶证照片（本方）", "行驶证照片（对方）" };
	/**
	 * When true, Next must upload before moving on. setImg records that a photo was picked on this
	 * screen and not uploaded yet, so a later onResume does not clear isDataChange. Like the shared
	 * model that holds the photos, it outlives the screen, until an upload succeeds.
	 */
	private boolean isDataChange = true;
	private static boolean setImg = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("快处快赔");
		setBaseContentLayout(R.layout.activity_kuaichu_card);
		// Slots are padded and views bound on every creation.
		for (int i = 0; i < MAX_NUM; i++) {
			// set() in setPageInfo and setImg needs the index to exist already, so each slot
			// starts as null.
			base64List.add(null);
		}
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Confirming the exit dialog clears isFlowIng, so a screen resumed after that closes
		// itself.
		if (!KuaichuMainActivity.isFlowIng)
			finish();
		else {
			// The slots are refilled and the forward jump is considered only when the model
			// records a user step. Constants.needJump decides from this class's simple name, and
			// the jump does not finish this screen.
			if (KuaichuMainActivity.kuaichuMDL.getUserOperateStep() != null) {
				setPageInfo();// 设置信息
				if (Constants.needJump(KuaichuCardActivity.class
						.getSimpleName())) // 跳转到下一页
					startActivity(new Intent(this, KuaichuEventTypeActivity.class));
			}
		}
	}

	/**
	 * Copies each non-null model bitmap into its view, hides that slot's hint and re-encodes it
	 * into base64List, so a returning user can press Next without picking again. With setImg
	 * false, any restored slot clears isDataChange, so Next skips the upload.
	 */
	private void setPageInfo() {
		if (KuaichuMainActivity.kuaichuMDL.getPicDriveLicense1Bitmap() != null) {
			iv11bak.setImageBitmap(KuaichuMainActivity.kuaichuMDL
					.getPicDriveLicense1Bitmap());
			tv1.setVisibility(View.INVISIBLE);
			base64List.set(
					0,
					ImageUtils.bitmapToBase64(KuaichuMainActivity.kuaichuMDL
							.getPicDriveLicense1Bitmap()));
			if (!setImg)
				isDataChange = false;
		}
		if (KuaichuMainActivity.kuaichuMDL.getPicDriveLicense2Bitmap() != null) {
			iv12bak.setImageBitmap(KuaichuMainActivity.kuaichuMDL
					.getPicDriveLicense2Bitmap());
			tv2.setVisibility(View.INVISIBLE);
			base64List.set(
					1,
					ImageUtils.bitmapToBase64(KuaichuMainActivity.kuaichuMDL
							.getPicDriveLicense2Bitmap()));
			if (!setImg)
				isDataChange = false;
		}
		if (KuaichuMainActivity.kuaichuMDL.getPicCarLicense1Bitmap() != null) {
			iv21bak.setImageBitmap(KuaichuMainActivity.kuaichuMDL
					.getPicCarLicense1Bitmap());
			tv3.setVisibility(View.INVISIBLE);
			base64List.set(
					2,
					ImageUtils.bitmapToBase64(KuaichuMainActivity.kuaichuMDL
							.getPicCarLicense1Bitmap()));
			if (!setImg)
				isDataChange = false;
		}
		if (KuaichuMainActivity.kuaichuMDL.getPicCarLicense2Bitmap() != null) {
			iv22bak.setImageBitmap(KuaichuMainActivity.kuaichuMDL
					.getPicCarLicense2Bitmap());
			tv4.setVisibility(View.INVISIBLE);
			base64List.set(
					3,
					ImageUtils.bitmapToBase64(KuaichuMainActivity.kuaichuMDL
							.getPicCarLicense2Bitmap()));
			if (!setImg)
				isDataChange = false;
		}
	}

	private void init() {
		ll11bak = (RelativeLayout) findViewById(R.id.ll_photo_1_1_bak);
		ll12bak = (RelativeLayout) findViewById(R.id.ll_photo_1_2_bak);
		ll21bak = (RelativeLayout) findViewById(R.id.ll_photo_2_1_bak);
		ll22bak = (RelativeLayout) findViewById(R.id.ll_photo_2_2_bak);

		iv11bak = (ImageView) findViewById(R.id.iv_photo_1_1_bak);
		iv12bak = (ImageView) findViewById(R.id.iv_photo_1_2_bak);
		iv21bak = (ImageView) findViewById(R.id.iv_photo_2_1_bak);
		iv22bak = (ImageView) findViewById(R.id.iv_photo_2_2_bak);

		tvExample = (TextView) findViewById(R.id.tv_example);

		tv1 = (TextView) findViewById(R.id.tv_1);
		tv2 = (TextView) findViewById(R.id.tv_2);
		tv3 = (TextView) findViewById(R.id.tv_3);
		tv4 = (TextView) findViewById(R.id.tv_4);

		btnLast = (Button) findViewById(R.id.btn_last);
		btnNext = (Button) findViewById(R.id.btn_next);

		setListener();
	}

	private void setListener() {
		ll11bak.setOnClickListener(this);
		ll12bak.setOnClickListener(this);
		ll21bak.setOnClickListener(this);
		ll22bak.setOnClickListener(this);
		tvExample.setOnClickListener(this);
		btnLast.setOnClickListener(this);
		btnNext.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each photo frame records its slot before the source dialog opens, because the picked
		// image arrives later in onActivityResult.
		if (v.equals(ll11bak)) {
			photoIndex = 0;
			doPickPhotoAction();
		} else if (v.equals(ll12bak)) {
			photoIndex = 1;
			doPickPhotoAction();
		} else if (v.equals(ll21bak)) {
			photoIndex = 2;
			doPickPhotoAction();
		} else if (v.equals(ll22bak)) {
			photoIndex = 3;
			doPickPhotoAction();
		} else if (v.equals(btnLast)) {
			finish();
		} else if (v.equals(btnNext)) {
			// Slots are checked in order and the first empty one is named; for example, with slot
			// 2 null the toast names names[2] and nothing is uploaded.
			if (isDataChange) {
				for (int i = 0; i < base64List.size(); i++) {
					if (base64List.get(i) == null) {
						DialogHelper.showTost(this, names[i] + "为必传照片！");
						return;
					}
				}
				new UploadStep3().execute("");
			} else
				openActivity(KuaichuEventTypeActivity.class);
		} else if (v.equals(tvExample)) {
			// 查看示例照片
			openActivity(KuaichuCardExampleActivity.class);
		}
	}

	// 选择上传照片方式
	private void doPickPhotoAction() {
		// The wrapper gives the dialog and its list rows the light platform theme.
		Context dialogContext = new ContextThemeWrapper(this,
				android.R.style.Theme_Light);
		String cancel = "返回";
		String[] choices;
		String title = "请选择";
		choices = new String[2];
		choices[0] = "直接拍照";
		choices[1] = "从相册中选择";
		ListAdapter adapter = new ArrayAdapter<String>(dialogContext,
				android.R.layout.simple_list_item_1, choices);
		final AlertDialog.Builder builder = new AlertDialog.Builder(
				dialogContext);
		builder.setTitle(title);
		// Checked item -1 leaves no choice preselected. Choice 0 opens the camera only when
		// external storage is mounted, and choice 1 opens the gallery.
		builder.setSingleChoiceItems(adapter, -1,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						switch (which) {
						case 0:
							if (Environment.getExternalStorageState().equals(
									Environment.MEDIA_MOUNTED)) {
								takePhoto();
							} else {
								showShortToast("没有SD卡");
							}
							break;
						case 1:
							doPickPhotoFromGallery();
							break;
						}
					}
				});
		builder.setNegativeButton(cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	// 从相册拿照片
	protected void doPickPhotoFromGallery() {
		try {
			final Intent intent = getPhotoPickIntent();
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "找不到相册", Toast.LENGTH_LONG).show();
		}
	}

	public Intent getPhotoPickIntent() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		intent.putExtra("return-data", false);
		return intent;
	}

	// 拍照
	private void takePhoto() {
		// CameraActivity receives a drawable resource id and the slot's label as its title. All
		// four slots pass the same drawable, and an index outside 0 to 3 adds no extras.
		Intent intent = new Intent();
		intent.setClass(this, CameraActivity.class);
		switch (photoIndex) {
		case 0:
			intent.putExtra("res_id", R.drawable.img_kuaichu_card);
			intent.putExtra("title", names[0]);
			break;
		case 1:
			intent.putExtra("res_id", R.drawable.img_kuaichu_card);
			intent.putExtra("title", names[1]);
			break;
		case 2:
			intent.putExtra("res_id", R.drawable.img_kuaichu_card);
			intent.putExtra("title", names[2]);
			break;
		case 3:
			intent.putExtra("res_id", R.drawable.img_kuaichu_card);
			intent.putExtra("title", names[3]);
			break;
		}
		startActivityForResult(intent, CAMERA_GET);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A camera result carries a file path in the "path" extra, while a gallery result carries
		// a content Uri that UrlUtil.getPath turns into a path. A result other than RESULT_OK
		// leaves the slot unchanged.
		switch (requestCode) {
		case CAMERA_GET:
			if (resultCode == RESULT_OK) {
				setImg(data.getStringExtra("path"));
			}
			break;
		case PHOTO_PICKED_WITH_DATA:
			if (data != null) {
				if (resultCode == RESULT_OK) {
					Uri uri = data.getData();
					String img_path = UrlUtil.getPath(this, uri);
					setImg(img_path);
				}
			}
			break;
		}
	}

	private void setImg(String url) {
		isDataChange = true;
		setImg = true;
		File flie = new File(url);
		Bitmap bitmap = ImageUtil.decodeFile(flie);

		try {
			// Rotation reads the file at url; if it throws, the unrotated bitmap is kept.
			bitmap = ImageRotateUtil.rotateBitmap(bitmap, url);
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("图片旋转失败");
		}

		ByteArrayOutputStream bao = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bao);
		String imgString = ImageUtils.bitmapToBase64(bitmap);
		// The upload string, the view and the shared model bitmap are all chosen by photoIndex, so
		// they stay in the same slot.
		base64List.set(photoIndex, imgString);
		switch (photoIndex) {
		case 0:
			iv11bak.setImageBitmap(bitmap);
			tv1.setVisibility(View.INVISIBLE);
			KuaichuMainActivity.kuaichuMDL.setPicDriveLicense1Bitmap(bitmap);
			break;
		case 1:
			iv12bak.setImageBitmap(bitmap);
			tv2.setVisibility(View.INVISIBLE);
			KuaichuMainActivity.kuaichuMDL.setPicDriveLicense2Bitmap(bitmap);
			break;
		case 2:
			iv21bak.setImageBitmap(bitmap);
			tv3.setVisibility(View.INVISIBLE);
			KuaichuMainActivity.kuaichuMDL.setPicCarLicense1Bitmap(bitmap);
			break;
		case 3:
			iv22bak.setImageBitmap(bitmap);
			tv4.setVisibility(View.INVISIBLE);
			KuaichuMainActivity.kuaichuMDL.setPicCarLicense2Bitmap(bitmap);
			break;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The slot a pending camera or gallery result belongs to outlives a re-creation.
		outState.putInt("photoIndex", photoIndex);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Falls back to the current value when the key is absent.
		photoIndex = savedInstanceState.getInt("photoIndex", photoIndex);
	}

	@Override
	public void Back() {
		isBack();
	}

	/**
	 * The in-app back action and the hardware back key both open the confirm dialog; returning
	 * true consumes the key so the default finish does not run.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			isBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Confirming clears KuaichuMainActivity.isFlowIng before finishing, so any screen that checks
	 * it in onResume, as this one does, closes when it comes back; cancelling only dismisses the
	 * dialog.
	 */
	private void isBack() {
		new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("是否退出快处快赔？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						KuaichuMainActivity.isFlowIng = false;
						dialog.dismiss();
						finish();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * 上传信息3
	 */
	class UploadStep3 extends AsyncTask<String, String, JSONObject> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog stays up during the upload, and onPostExecute closes it first,
			// whatever the result.
			DialogHelper.showIOSProgressDialog("提交信息中...", KuaichuCardActivity.this);
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			// Sends the logged-in account and the four slots in names order; onClick has already
			// checked that none is null.
			return new QuickPayWS(KuaichuCardActivity.this).uploadStep3(
					GxyxyApplication.userinfo.getUserAccount(),
					base64List.get(0), base64List.get(1), base64List.get(2),
					base64List.get(3));
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeIOSProgressDialog();
			if (result != null) {
				if (JUtil.GetJsonStatu(result)) {
					// The station name and phone from the response data go into the shared model.
					// If the name is missing, neither is set; either way the JSONException is only
					// logged and the flow still advances.
					try {
						KuaichuMainActivity.kuaichuMDL
								.setTrafficPoliceStationName(result.getJSONObject("data").getString("trafficPoliceStationName"));
						KuaichuMainActivity.kuaichuMDL
								.setTrafficPoliceStationPhone(result.getJSONObject("data").getString("trafficPoliceStationPhone"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Clearing the static flag after a successful upload lets the next setPageInfo
					// treat the restored photos as unchanged again.
					setImg = false;
					openActivity(KuaichuEventTypeActivity.class);
				} else
					DialogHelper.showTost(KuaichuCardActivity.this,
							JUtil.GetErrorString(result, "msg"));
			} else
				DialogHelper.showTost(KuaichuCardActivity.this, "网络错误，请重试");
		}
	}

}
