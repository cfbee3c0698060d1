/*
 * Collects a plate number and plate type for binding a vehicle to the logged-in user account, then
 * sends them to CarWS from a background task. Edits to the plate field and picks from the province
 * list call showOther or hideOther, which toggle the engine, frame and photo rows and set isShow.
 * Both bind-button validation and the upload parameters read isShow. A photo comes back from the
 * camera or gallery through onActivityResult, and setImg turns it into a Base64 JPEG kept in
 * imgBase64 plus a small preview. The static MyCardBakActivity.flag is set to 1 on create and 2
 * after a successful bind.
 */
package com.belrero.syjjxcy;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.common.GxyxyApplication;
import com.belrero.syjjxcy.util.ImageRotateUtil;
import com.belrero.syjjxcy.util.JUtil;
import com.belrero.syjjxcy.util.ListDialogUtil;
import com.belrero.syjjxcy.util.StringUtil;
import com.belrero.syjjxcy.util.UrlUtil;
import com.belrero.syjjxcy.webserver.CarWS;
import com.belrero.util.DensityHelper;
import com.belrero.util.DialogHelper;
import com.belrero.util.ImageUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.jivesoftware.smack.util.Base64;
import org.json.JSONObject;

public class AddCarActivity extends BaseActivity {

	EditText etcarnum;
	EditText etengine;
	EditText etcarframe;

	Button btnbind;
	TextView tvcartype;
	TextView tvnumtype;
	private TableRow trEngine;//显示或隐藏车辆信息
	private TableRow trFrame;//显示或隐藏车辆信息
	private TextView tvHint;//显示或隐藏车辆信息
	private LinearLayout llPhoto;//拍照-相册控件布局
	private ImageView ivDrivingLicense;//显示图片的ImageView控件

	/**
	 * cartype holds the labels shown in the type dialog and cartypeno the codes sent to the
	 * server; they are read at the same index, so both arrays must stay in the same order and
	 * length.
	 */
	String[] cartype;
	String[] cartypeno;
	String[] carsf;

	/**
	 * Plate type code sent when the user never opens the type dialog; a pick replaces it with
	 * cartypeno at the chosen position.
	 */
	String hpzl = "02";

	private Dialog getPhotoDialog;
	private Dialog carTypeDialog;
	private Dialog numTypeDialog;

	/**
	 * Request codes that let onActivityResult tell a camera result from a gallery result.
	 */
	private static final int CAMERA_WITH_DATA = 3023;
	private static final int PHOTO_PICKED_WITH_DATA = 3021;
	/**
	 * Computed once when the class loads, so a storage change after that is not picked up.
	 */
	private static final File PHOTO_DIR = new File(Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/DCIM/Camera");

	/**
	 * Target file handed to the camera app; onActivityResult reads the photo back from this path.
	 */
	private File mCurrentPhotoFile;// 照相机拍照得到的图片
	/**
	 * Stays empty until setImg succeeds; the bind check treats the empty string as no photo
	 * chosen.
	 */
	String imgBase64 = "";
	/**
	 * True while the engine, frame and photo rows are visible; decides both the extra validation
	 * and whether those values are uploaded.
	 */
	private boolean isShow= false;//是不是显示车辆信息
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_add_car);
		cartype = getResources().getStringArray(R.array.hpzl);
		cartypeno = getResources().getStringArray(R.array.cartypeno);
		carsf = getResources().getStringArray(R.array.carsf);
		MyCardBakActivity.flag = 1;
		// Views and listeners are looked up on every create, including recreation from saved
		// state.
		init();
	}

	private void init() {
		setTitle("我的车辆");

		tvcartype = (TextView) findViewById(R.id.tvcartype);
		tvnumtype = (TextView) findViewById(R.id.tv_numType);
		etcarnum = (EditText) findViewById(R.id.etcarnum);
		etengine = (EditText) findViewById(R.id.etengine);
		etcarframe = (EditText) findViewById(R.id.etcarframe);
		ivDrivingLicense = (ImageView) findViewById(R.id.iv_driving_license);
		trFrame=(TableRow) findViewById(R.id.tr_frame);
		trEngine=(TableRow) findViewById(R.id.tr_engine);
		tvHint=(TextView) findViewById(R.id.tv_hint);
		llPhoto=(LinearLayout)findViewById(R.id.ll_photo);
		
		StringUtil.smallToBig(etcarnum);

		btnbind = (Button) findViewById(R.id.btnbind);
		btnbind.setOnClickListener(clicklistener);

		tvcartype.setOnClickListener(clicklistener);
		tvnumtype.setOnClickListener(clicklistener);
		ivDrivingLicense.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doPickPhotoAction();
			}
		});
		// Runs on every edit. Example: province 辽 and plate "A12345" (or "a12345") hides the extra
		// rows, 辽 with "B12345" shows them, and an empty plate hides them.
		etcarnum.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if(etcarnum.getText().toString().trim().length() > 0){
					if((etcarnum.getText().toString().trim().subSequence(0, 1).toString().equals("a")
							|| etcarnum.getText().toString().trim().subSequence(0, 1).toString().equals("A"))
							&& tvnumtype.getText().toString().equals("辽")){
						hideOther();
					}else {
						showOther();
					}
				}
				else {
					hideOther();
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	private View.OnClickListener clicklistener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if (v.getId() == R.id.tvcartype) {
				// The first tap builds the dialog through ListDialogUtil; later taps reuse the
				// same instance with show(), so the labels are fixed after the first build.
				if (carTypeDialog == null) {
					carTypeDialog = new ListDialogUtil().showListDialog(
							AddCarActivity.this, "车辆类型", cartype,
							new ListDialogUtil.DialogClick() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									tvcartype.setText(cartype[position]);
									hpzl = cartypeno[position];
								}
							});
				} else {
					carTypeDialog.show();
				}
			} else if (v.getId() == R.id.tv_numType) {
				if (numTypeDialog == null) {
					numTypeDialog = new ListDialogUtil().showListDialog(
							AddCarActivity.this, "车牌号码", carsf,
							new ListDialogUtil.DialogClick() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									tvnumtype.setText(carsf[position]);
									// Same rule as the text watcher, applied when the province
									// changes; here only an uppercase "A" as the first plate
									// character hides the rows.
									if (carsf[position].equals("辽") && etcarnum.getText().toString().trim().length() > 0 && etcarnum.getText().toString().trim().subSequence(0, 1).toString().equals("A")) {
										hideOther();
									}else {
										showOther();
									}
								}
							});
				} else {
					numTypeDialog.show();
				}
			} else if (v.getId() == R.id.btnbind) {
				{
					// The plate field holds the part after the province prefix and must be exactly
					// 6 characters after trimming, e.g. "A12345" passes and "A1234" fails.
					if (etcarnum.getText().toString().trim().equals("")) {
						etcarnum.requestFocus();
						etcarnum.setError("请输入车牌号！");
					} else if (etcarnum.getText().toString().trim().length() != 6) {
						etcarnum.requestFocus();
						etcarnum.setError("请输入正确的车牌号！");
					} else {
						// Each failing check focuses its field or shows a toast, then returns
						// before the task starts. The frame must be 6 characters, the engine 4,
						// and a photo must be set.
						if (isShow) {
							if (etcarframe.getText().toString().trim()
									.equals("")) {
								etcarframe.requestFocus();
								etcarframe.setError("请输入车架号后6位！");
								return;
							}
							if (etcarframe.getText().toString().trim()
									.length() != 6) {
								etcarframe.requestFocus();
								etcarframe.setError("请输入正确的车架号后6位！");
								return;
							}

							if (etengine.getText().toString().trim()
									.equals("")) {
								etengine.requestFocus();
								etengine.setError("请输入发动机号后4位！");
								return;
							}
							if (etengine.getText().toString().trim().length() != 4) {
								etengine.requestFocus();
								etengine.setError("请输入正确的发动机号后4位！");
								return;
							}
							if(imgBase64.equals("")){
								DialogHelper.showTost(AddCarActivity.this, "请上传驾驶证正副页照片！");
								return;
							}
						}
						// The string argument is not read by doInBackground.
						new addcar().execute("");
					}
				}
			}
		}
	};

	/**
	 * Shows a progress dialog, calls CarWS.bindCar off the main thread, then closes the dialog. On
	 * success it shows a toast, finishes and sets flag to 2; otherwise it shows the "msg" text
	 * from the response. A null result only closes the dialog.
	 */
	private class addcar extends AsyncTask<String, Void, JSONObject> {

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeProgressDialog();
			if (result != null) {
				if (JUtil.GetJsonStatu(result)) {
					DialogHelper.showTost(AddCarActivity.this, "添加车辆成功!");
					finish();
					MyCardBakActivity.flag = 2;
				} else {
					DialogHelper.showTost(AddCarActivity.this,
							JUtil.GetErrorString(result, "msg"));
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showProgressDialog(AddCarActivity.this, "正在添加...");
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			String userAccount = GxyxyApplication.userinfo.getUserAccount();
			// Province label plus plate, e.g. "辽" + "A12345" gives "辽A12345".
			String hphm = tvnumtype.getText().toString().trim()
					+ etcarnum.getText().toString().trim();
			CarWS ws = new CarWS(AddCarActivity.this);
			// When the rows are hidden, empty strings replace engine, frame and image, so values
			// typed before the rows were hidden are not sent.
			JSONObject result = ws.bindCar(
					userAccount,
					hphm,
					hpzl,
					isShow ? etengine.getText().toString().trim() : "",
					isShow ? etcarframe.getText().toString().trim() : "",
					isShow ? imgBase64 : "");
			return result;
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * 属性设置
	 */
	private void showOther() {
		trEngine.setVisibility(View.VISIBLE);
		trFrame.setVisibility(View.VISIBLE);
		tvHint.setVisibility(View.VISIBLE);
		llPhoto.setVisibility(View.VISIBLE);
		isShow = true;
	}

	/**
	 * 属性设置
	 */
	private void hideOther() {
		trEngine.setVisibility(View.GONE);
		trFrame.setVisibility(View.GONE);
		tvHint.setVisibility(View.GONE);
		llPhoto.setVisibility(View.GONE);
		isShow = false;
	}
	
	private void doPickPhotoAction() {
		// Position 0 takes a photo, but only when external storage is mounted; position 1 opens
		// the gallery. The dialog is built once and then reused.
		if (getPhotoDialog == null) {
			String url[] = new String[] {"直接拍照",
					"从相册中选择" };
			getPhotoDialog = new ListDialogUtil().showListDialog(AddCarActivity.this, "请选择",
					url, new ListDialogUtil.DialogClick() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							switch (position) {
							case 0:
								if (isHasSdcard()) {
									doTakePhoto();
								} else {
									showShortToast("没有SD卡");
								}
								break;
							case 1:
								doPickPhotoFromGallery();
								break;
							default:
								break;
							}
						}
					});
		} else {
			getPhotoDialog.show();
		}

	}

	/**
	 * 从相册中取图片
	 */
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

	/**
	 * 用户想要拍摄照片时，会用到此功能，拍摄的照片会保存在 SD-Card的DCIM/Camera目录中<br/>
	 * 命名格式：IMG_后面设置时间格式。
	 */
	protected void doTakePhoto() {
		try {
			PHOTO_DIR.mkdirs(); // 创建照片的存储目录
			// The file name is also stored in Constants.path so onActivityResult can rebuild the
			// file if mCurrentPhotoFile is null when the result arrives.
			com.belrero.syjjxcy.common.Constants.path = getPhotoFileName();

			mCurrentPhotoFile = new File(PHOTO_DIR,
					com.belrero.syjjxcy.common.Constants.path);

			// Creates an empty file for the camera to write into; an IOException is only printed
			// and the camera is still launched.
			if (!mCurrentPhotoFile.exists()) {
				try {
					mCurrentPhotoFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			final Intent intent = getTakePickIntent(mCurrentPhotoFile);
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "无法启用拍照功能", Toast.LENGTH_LONG).show();
		}
	}

	public Intent getTakePickIntent(File f) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
		// The output Uri comes from the mCurrentPhotoFile field rather than the parameter, so
		// doTakePhoto must assign the field first.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
		intent.putExtra("return-data", false);
		return intent;
	}

	/**
	 * 拍照，选完图片后回调到这里
	 * 
	 * @param requestCode
	 *            请求码
	 * @param resultCode
	 *            返回码
	 * @param data
	 *            返回数
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case PHOTO_PICKED_WITH_DATA: {// 调用Gallery返回的
			// A null Intent means nothing was picked; otherwise the Uri is turned into a file path
			// by UrlUtil.getPath and passed to setImg.
			if (data != null) {
				Uri uri=data.getData();
				String img_path = UrlUtil.getPath(this, uri);
				setImg(img_path);
			}
			break;
		}
		/**
		 * 我们自己定义的常量，代表拍照
		 */
		case CAMERA_WITH_DATA: {// 照相机程序返回的
			// Any code other than RESULT_CANCELED is treated as a photo written to the file.
			if (resultCode != RESULT_CANCELED) {
				// Rebuilds the target from the name saved in Constants.path, creating an empty
				// file if none exists.
				if (mCurrentPhotoFile == null) {
					mCurrentPhotoFile = new File(PHOTO_DIR,
							com.belrero.syjjxcy.common.Constants.path);
					if (!mCurrentPhotoFile.exists()) {
						try {
							mCurrentPhotoFile.createNewFile();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				String localTempImgPath = mCurrentPhotoFile.getPath();
				setImg(localTempImgPath);
			}
			break;
		}
		default:
			break;
		}
	}

	/**
	 * 用当前时间给取得的图片命名
	 * 
	 */
	@SuppressLint("SimpleDateFormat") 
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		// Gives "IMG_" followed by 14 digits from year to second, plus ".jpg"; two photos taken in
		// the same second get the same name.
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMddHHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	/**
	 * 检查设备是否存在SDCard的工具方法
	 */
	public static boolean isHasSdcard() {
		// True only when external storage is in the MEDIA_MOUNTED state, i.e. mounted and
		// writable.
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * 设置显示图片
	 * 
	 * @param url
	 *            图片本地路径
	 */
	private void setImg(String url) {
		// Decodes the file, then rotates it using the image at the same path; if rotation throws,
		// the unrotated bitmap is kept.
		File flie = new File(url);
		Bitmap bitmap = ImageUtil.decodeFile(flie);
		try {
			bitmap = ImageRotateUtil.rotateBitmap(bitmap,
					url);
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("图片旋转失败");
		}
		//压缩图片
		ByteArrayOutputStream bao = new ByteArrayOutputStream();
		// The upload bytes are the full-size bitmap re-encoded as JPEG at quality 100; only the
		// preview below is downsampled.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bao);
		byte[] ba = bao.toByteArray();
		// Preview is decoded from the bitmap's bytes with an 82dp by 82dp bound, converted to
		// pixels for this screen.
		Bitmap bmp = ImageUtil.decodeSampledBitmapFromByte(ImageUtil.Bitmap2Bytes(bitmap),
				DensityHelper.dip2px(this, 82), DensityHelper.dip2px(this, 82));

		imgBase64 = Base64.encodeBytes(ba);

		ivDrivingLicense.setImageBitmap(bmp);
	}
}
