/*
 * Collects the vehicle step of an identity check: plate province and number, vehicle type, frame
 * and engine number tails, and an optional driving-licence photo. Entries are upper-cased as
 * typed, checked for length when Next is pressed, then written into the shared
 * UserRenzhengNoticeActivity.renzhenInfo before the phone-binding step opens. The photo comes from
 * the camera or gallery through onActivityResult into setImg, which fills md5 with Base64 JPEG
 * data that Next reads. Skip clears every vehicle field in renzhenInfo instead, and Back or
 * entering the screen clears only the photo.
 */
package com.belrero.syjjxcy;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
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
import android.widget.TextView;
import android.widget.Toast;

import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.common.Constants;
import com.belrero.syjjxcy.util.ImageRotateUtil;
import com.belrero.syjjxcy.util.ListDialogUtil;
import com.belrero.syjjxcy.util.UrlUtil;
import com.belrero.util.DensityHelper;
import com.belrero.util.DialogHelper;
import com.belrero.util.ImageUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.jivesoftware.smack.util.Base64;

public class UserRenzhengBindCarActivity extends BaseActivity {
	/**
	 * Request codes that tell onActivityResult whether a result came from the gallery or the
	 * camera.
	 */
	private static final int PHOTO_PICKED_WITH_DATA = 3021;

	private static final int CAMERA_WITH_DATA = 3023;
	/**
	 * Camera photos are written under the external storage DCIM/Camera folder, created on demand
	 * in doTakePhoto.
	 */
	private static final File PHOTO_DIR = new File(
			Environment.getExternalStorageDirectory().getAbsolutePath()
					+ "/DCIM/Camera");
	private File mCurrentPhotoFile;// 照相机拍照得到的图片

	private Dialog getPhotoDialog;// 拍照页面

	private TextView tvNumType;// 号牌省份简称
	private EditText etCarnum;// 号牌号码
	private TextView tvCartype;// 车辆类型
	private EditText etFrameNum;// 车架号码
	private EditText etEngineNum;// 发动机号码
	private ImageView ivDrivingLicense;// 行驶证
	private Button btnLast;// 上一步
	private Button btnNext;// 下一步

	/**
	 * Parallel arrays: the label at index i in typeString maps to the code at the same index in
	 * typeNum.
	 */
	private String[] typeString;// 车辆类型
	private String[] typeNum;// 车辆类型编号

	/**
	 * Code sent when the user never opens the type dialog; replaced by typeNum[position] on
	 * selection.
	 */
	private String type="02";//车辆类型
	/**
	 * Empty until setImg runs, so an empty value means no licence photo has been chosen yet.
	 */
	private String md5 = "";//行驶证图片base64
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_user_renzheng_bindcar);
		setTitle("身份认证");
		setRightBtn("跳过");
		typeString = getResources().getStringArray(R.array.cartype);
		typeNum = getResources().getStringArray(R.array.cartypeno);
		numType = getResources().getStringArray(R.array.carsf);
		init();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Returning to this screen after the check flow has ended closes it instead of showing
		// stale input.
		if(!UserRenzhengNoticeActivity.isRenzhenging){
			finish();
		}
	}
	@Override
	protected void onRightClick(View view) {
		super.onRightClick(view);
		// Skipping stores blanks for every vehicle field so the later steps see no car data.
		openActivity(UserRenzhengBingPhoneActivity.class);
		UserRenzhengNoticeActivity.renzhenInfo.setCarNum("");
		UserRenzhengNoticeActivity.renzhenInfo.setCarType("");
		UserRenzhengNoticeActivity.renzhenInfo.setCarTypeString("");
		UserRenzhengNoticeActivity.renzhenInfo.setFrameNum("");
		UserRenzhengNoticeActivity.renzhenInfo.setEngineNum("");
		UserRenzhengNoticeActivity.renzhenInfo.setMd5_5("");
		finish();
	}
	private void init() {
		tvNumType = (TextView) findViewById(R.id.tv_num_type);
		etCarnum = (EditText) findViewById(R.id.et_car_num);
		tvCartype = (TextView) findViewById(R.id.tv_car_type);
		etFrameNum = (EditText) findViewById(R.id.et_frame_num);
		etEngineNum = (EditText) findViewById(R.id.et_engine_num);
		ivDrivingLicense = (ImageView) findViewById(R.id.iv_driving_license);
		btnLast = (Button) findViewById(R.id.btn_last);
		btnNext = (Button) findViewById(R.id.btn_next);
		
		// Drops any photo left in renzhenInfo by an earlier visit; md5 itself starts empty with
		// each new instance.
		UserRenzhengNoticeActivity.renzhenInfo.setMd5_5("");
		
		etCarnum.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// setText would fire this listener again, so it is detached during the rewrite to
				// avoid endless recursion.
				etCarnum.removeTextChangedListener(this);
				etCarnum.setText(s.toString().toUpperCase());
				// Replacing the text resets the cursor, so it is moved back to the end to let
				// typing continue naturally.
				etCarnum.setSelection(s.toString().length());
				etCarnum.addTextChangedListener(this);

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		etFrameNum.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				etFrameNum.removeTextChangedListener(this);
				etFrameNum.setText(s.toString().toUpperCase());
				etFrameNum.setSelection(s.toString().length());
				etFrameNum.addTextChangedListener(this);

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		etEngineNum.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				etEngineNum.removeTextChangedListener(this);
				etEngineNum.setText(s.toString().toUpperCase());
				etEngineNum.setSelection(s.toString().length());
				etEngineNum.addTextChangedListener(this);

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		tvCartype.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showCarTypeDialog();
			}
		});
		tvNumType.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showNumTypeDialog();
			}
		});
		btnLast.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Going back discards the stored photo but keeps the other renzhenInfo fields.
				UserRenzhengNoticeActivity.renzhenInfo.setMd5_5("");
				finish();
			}
		});
		btnNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in field order and stop at the first failure: plate 6 characters,
				// frame 6, engine 4, all after trimming.
				if (etCarnum.getText().toString().trim().equals("")) {
					etCarnum.requestFocus();
					etCarnum.setError("请输入车牌号码!");
				} else if (etCarnum.getText().toString().trim().length() != 6) {
					etCarnum.requestFocus();
					etCarnum.setError("请输入正确的车牌号码!");
				} else if (etFrameNum.getText().toString().trim().equals("")) {
					etFrameNum.requestFocus();
					etFrameNum.setError("请输入车架号码后6位！");
				} else if (etFrameNum.getText().toString().trim().length() != 6) {
					etFrameNum.requestFocus();
					etFrameNum.setError("请输入正确的车架号码后6位！");
				} else if (etEngineNum.getText().toString().trim().equals("")) {
					etEngineNum.requestFocus();
					etEngineNum.setError("请输入发动机号后4位！");

				} else if (etEngineNum.getText().toString().trim().length() != 4) {
					etEngineNum.requestFocus();
					etEngineNum.setError("请输入正确的发动机号后4位！");

				}else{
				
				// 辽A车辆无需上传行驶证照，其他车辆必须上传
				if (tvNumType.getText().toString().trim().equals("辽")
						&& (!tvNumType.getText().toString().trim().equals("辽")
					|| etCarnum.getText().toString().trim().substring(0, 1).equals("A"))) {
					UserRenzhengNoticeActivity.renzhenInfo.setMd5_5("");
				}else{
					// Every other plate needs a photo; without one the step stops here and nothing
					// is written to renzhenInfo.
					if(md5.equals("")){
						DialogHelper.showTost(UserRenzhengBindCarActivity.this, "您绑定的车辆为外市车辆，请上传行驶证照");
						return;
					}
					UserRenzhengNoticeActivity.renzhenInfo.setMd5_5(md5);
				}
					// Province and number are stored joined, so 辽 plus A12345 becomes 辽A12345.
					UserRenzhengNoticeActivity.renzhenInfo.setCarNum(tvNumType
							.getText().toString().trim()
							+ etCarnum.getText().toString().trim());
					UserRenzhengNoticeActivity.renzhenInfo.setCarType(type);
					// The label and the code of the type are stored separately; the code comes
					// from the type field, not from the label text.
					UserRenzhengNoticeActivity.renzhenInfo.setCarTypeString(tvCartype
							.getText().toString());
					UserRenzhengNoticeActivity.renzhenInfo.setFrameNum(etFrameNum
							.getText().toString().trim());
					UserRenzhengNoticeActivity.renzhenInfo.setEngineNum(etEngineNum
							.getText().toString().trim());
				openActivity(UserRenzhengBingPhoneActivity.class);
				}

			
				
			}
		});
		ivDrivingLicense.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doPickPhotoAction();
			}
		});
	}
	/**
	 * 拍照页面
	 */
	private void doPickPhotoAction() {
		// The first call builds the dialog through showListDialog; later calls reshow that cached
		// dialog.
		if (getPhotoDialog == null) {
			String[] choices = new String[] { "直接拍照", "从相册中选择" };
			ListDialogUtil listDilog = new ListDialogUtil();
			getPhotoDialog = listDilog.showListDialog(this, "请选择", choices,
					new ListDialogUtil.DialogClick() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							switch (position) {
							case 0:
								// The camera writes to external storage, so it is offered only
								// when that storage is mounted.
								if (isHasSdcard()) {
									doTakePhoto();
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
		} else {
			getPhotoDialog.show();
		}
	}

	/**
	 * 调用手机里面的相册,需要考虑相册为空的情况
	 */
	protected void doPickPhotoFromGallery() {
		try {
			Intent intent = getPhotoPickIntent();
			// If no app handles the intent the exception is caught and a toast is shown instead.
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "找不到相册", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 返回意图，意图包括要打开手机中的相册
	 */
	public Intent getPhotoPickIntent() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		intent.putExtra("return-data", false);
		return intent;
	}

	/**
	 * 调用照相机，这里最好使用try{}catch{}语句提高容错率
	 */
	protected void doTakePhoto() {
		try {
			PHOTO_DIR.mkdirs();
			// The name is kept in Constants.path so onActivityResult can rebuild the file if
			// mCurrentPhotoFile is null.
			Constants.path = getPhotoFileName();

			mCurrentPhotoFile = new File(PHOTO_DIR, Constants.path);
			// An empty file is created ahead of the capture; an IOException is only logged and the
			// camera is still started.
			if (!mCurrentPhotoFile.exists()) {
				try {
					mCurrentPhotoFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			Intent intent = getTakePickIntent(mCurrentPhotoFile);
			startActivityForResult(intent, CAMERA_WITH_DATA);

		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "无法启用拍照功能", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 意图传的是照相机 默认不返回数据
	 */
	public Intent getTakePickIntent(File f) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
		// The camera saves its full image to this file URI, which is why the result path is read
		// from mCurrentPhotoFile rather than from the returned intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
		intent.putExtra("return-data", false);
		return intent;
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case PHOTO_PICKED_WITH_DATA:
			// A cancelled pick returns null data, so nothing changes; the result code itself is
			// not checked here.
			if (data != null) {
				Uri uri = data.getData();
				// UrlUtil turns the content URI into a file path that setImg can open.
				String img_path = UrlUtil.getPath(this, uri);
				setImg(img_path);
			}
			break;
		case CAMERA_WITH_DATA:			
				// A cancelled capture leaves the current photo unchanged.
				if (resultCode != RESULT_CANCELED) {				
					// Rebuilds the target from the saved name when the field was not set.
					if (mCurrentPhotoFile == null) {
						mCurrentPhotoFile = new File(PHOTO_DIR,
								Constants.path);
						if (!mCurrentPhotoFile.exists()) {
							try {
								mCurrentPhotoFile.createNewFile();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
					setImg(mCurrentPhotoFile.getPath());
				}	
			break;
		}

	}

	/**
	 * 照片命名
	 */
	@SuppressLint("SimpleDateFormat")
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		// The quoted IMG is literal text, so names look like IMG_ followed by fourteen digits from
		// year to second and then .jpg.
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMddHHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	public static boolean isHasSdcard() {
		String status = Environment.getExternalStorageState();
		// Any state other than MEDIA_MOUNTED, including read-only mounting, counts as no card.
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

	// 获取图片设置到ivDrivingLicense
	private void setImg(String url) {
		File flie = new File(url);
		Bitmap bitmap = ImageUtil.decodeFile(flie);
		try {
			// Rotation depends on the file at url; if it throws, the unrotated bitmap is kept and
			// processing goes on.
			bitmap = ImageRotateUtil.rotateBitmap(bitmap,url);
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("图片旋转失败");
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The full-size bitmap is recompressed at JPEG quality 100, and these bytes become the
		// uploaded Base64 text.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		byte[] ba = baos.toByteArray();
		// Only the preview is shrunk: it is resampled from the bitmap's bytes toward an 82dp
		// square, while md5 keeps the full image.
		Bitmap bmp = ImageUtil.decodeSampledBitmapFromByte(ImageUtil.Bitmap2Bytes(bitmap),DensityHelper.dip2px(UserRenzhengBindCarActivity.this, 82f),DensityHelper.dip2px(UserRenzhengBindCarActivity.this, 82f)); //				压缩图片
		md5 = Base64.encodeBytes(ba); 
		ivDrivingLicense.setImageBitmap(bmp);
	}
	/**
	 * Province short names from R.array.carsf, loaded in onCreate before any dialog can open.
	 */
	private String[] numType;// 号牌省份简称
	private Dialog numtypeDailog;

	private void showNumTypeDialog() {
		if (numtypeDailog == null) {
			ListDialogUtil dialogUtil = new ListDialogUtil();
			numtypeDailog = dialogUtil.showListDialog(this, "号牌号码",
					numType, new ListDialogUtil.DialogClick() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// The chosen province is held only as the label text, which Next reads
							// back when joining the plate.
							tvNumType.setText(numType[position]);

						}
					});
		} else {
			numtypeDailog.show();
		}
	}

	// 车辆类型
	private Dialog cartypeDialog;

	private void showCarTypeDialog() {
		if (cartypeDialog == null) {
			ListDialogUtil dialogUtil = new ListDialogUtil();
			cartypeDialog = dialogUtil.showListDialog(this, "车辆类型",
					typeString, new ListDialogUtil.DialogClick() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							tvCartype.setText(typeString[position]);
							// Index position picks the code from the parallel array, so both
							// arrays must keep the same order and length.
							type = typeNum[position];
						}
					});
		} else {
			cartypeDialog.show();
		}
	}

	/**
	 * These overrides only call the base class; none of this screen's fields, such as md5 or type,
	 * are saved or restored here.
	 */
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
}
