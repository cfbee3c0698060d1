/*
 * Collects up to four identity photos, each taken with the camera or picked from the gallery, and
 * stores each one as a Base64 JPEG string in the shared static
 * UserRenzhengNoticeActivity.renzhenInfo before opening UserRenzhengBindCarActivity. A tap on a
 * photo slot records the slot in imgindex and opens a two-choice dialog. The choice launches a
 * camera or gallery intent, and onActivityResult passes the resulting file path to setImg. setImg
 * reads imgindex to decide which Md5 field and which thumbnail to fill, so imgindex must stay
 * unchanged while the other app is open. The camera file name is also kept in the static
 * Constants.path, so the capture target can be rebuilt if mCurrentPhotoFile is empty when the
 * result arrives.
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
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class UserRenzhengPhotoActivity extends BaseActivity {
	private TextView tvExample;
	private ImageView iv1Th;
	private ImageView iv2Th;
	private ImageView iv3Th;
	private ImageView iv4Th;
	private Button btnLast;
	private Button btnNext;
	private LinearLayout llCheck;
	private ImageView ivCheck;
	/**
	 * Agreement checkbox state, flipped by taps on llCheck; the Next button refuses to continue
	 * until it is true.
	 */
	private boolean isCheck = false;
	private Dialog getPhotoDialog;

	/**
	 * Request codes passed to startActivityForResult so that onActivityResult can tell a gallery
	 * result from a camera result.
	 */
	private static final int PHOTO_PICKED_WITH_DATA = 3021;
	private static final int CAMERA_WITH_DATA = 3023;
	/**
	 * Target file the camera app writes into; it is set in doTakePhoto and read again when the
	 * capture result arrives.
	 */
	private File mCurrentPhotoFile;
	private static final File PHOTO_DIR = new File(
			Environment.getExternalStorageDirectory().getAbsolutePath()
					+ "/DCIM/Camera");
	/**
	 * Slot being filled, 0 to 3 for iv1Th to iv4Th; it is set before each pick and read by setImg
	 * when the picture comes back.
	 */
	private int imgindex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_user_renzheng_photo);
		setTitle("身份认证");
		// init() binds views and sets listeners on every create, including recreation from saved
		// state.
		init();

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// The validation screen sets isRenzhenging to false after a successful submit, so
		// returning to this screen afterwards closes it instead of showing stale input.
		if (!UserRenzhengNoticeActivity.isRenzhenging) {
			finish();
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

	private void init() {
		tvExample = (TextView) findViewById(R.id.tv_example);
		iv1Th = (ImageView) findViewById(R.id.iv_1th);
		iv2Th = (ImageView) findViewById(R.id.iv_2th);
		iv3Th = (ImageView) findViewById(R.id.iv_3th);
		iv4Th = (ImageView) findViewById(R.id.iv_4th);
		btnLast = (Button) findViewById(R.id.btn_last);
		btnNext = (Button) findViewById(R.id.btn_next);
		ivCheck = (ImageView) findViewById(R.id.iv_check);
		llCheck = (LinearLayout) findViewById(R.id.ll_check);

		// All four image slots are emptied each time the views are set up, so every photo must be
		// chosen again whenever this screen is created.
		UserRenzhengNoticeActivity.renzhenInfo.setMd5_1("");
		UserRenzhengNoticeActivity.renzhenInfo.setMd5_2("");
		UserRenzhengNoticeActivity.renzhenInfo.setMd5_3("");
		UserRenzhengNoticeActivity.renzhenInfo.setMd5_4("");
		// The fourth slot is visible only when getHasCard is "1" and the card address is not the
		// fixed local-city string; for example, hasCard "0" hides it whatever the address. Both
		// getters must return non-null, because equals is called on their results.
		if (UserRenzhengNoticeActivity.renzhenInfo.getHasCard().equals("1")) {
			if (UserRenzhengNoticeActivity.renzhenInfo.getCardAddress().equals(
					"沈阳市")) {
				iv4Th.setVisibility(View.GONE);
			} else {
				iv4Th.setVisibility(View.VISIBLE);
			}
		} else {
			iv4Th.setVisibility(View.GONE);
		}
		tvExample.setVisibility(View.GONE);

		setEvent();
	}

	private void setEvent() {
		tvExample.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});
		btnLast.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Clearing the slots before going back means the earlier screen never sees images
				// from this visit.
				UserRenzhengNoticeActivity.renzhenInfo.setMd5_1("");
				UserRenzhengNoticeActivity.renzhenInfo.setMd5_2("");
				UserRenzhengNoticeActivity.renzhenInfo.setMd5_3("");
				UserRenzhengNoticeActivity.renzhenInfo.setMd5_4("");
				finish();
			}
		});
		btnNext.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The checks run in a fixed order: front, back, hand-held, the conditional fourth
				// photo, then the agreement. The first failing check shows its toast and stops;
				// for example, with slots 1 and 3 filled but slot 2 empty, only the back-photo
				// message appears.
				if (UserRenzhengNoticeActivity.renzhenInfo.getMd5_1().equals("")) {
					DialogHelper.showTost(UserRenzhengPhotoActivity.this,
							"请上传身份证正面照！");
					return;
				}
				if (UserRenzhengNoticeActivity.renzhenInfo.getMd5_2().equals("")) {
					DialogHelper.showTost(UserRenzhengPhotoActivity.this,
							"请上传身份证反面照！");
					return;
				}
				if (UserRenzhengNoticeActivity.renzhenInfo.getMd5_3().equals("")) {
					DialogHelper
							.showTost(UserRenzhengPhotoActivity.this, "请上传手持身份证照！");
					return;
				}
				// The fourth photo is required only when hasCard is "1" and the address equals the
				// non-local string; otherwise an empty Md5_4 is accepted.
				if (UserRenzhengNoticeActivity.renzhenInfo.getHasCard().equals(
						"1")
						&& UserRenzhengNoticeActivity.renzhenInfo
								.getCardAddress()
								.equals("外地（非沈阳市）")) {
					if (UserRenzhengNoticeActivity.renzhenInfo.getMd5_4()
							.equals("")) {
						DialogHelper.showTost(UserRenzhengPhotoActivity.this,
								"请上传驾驶证照！");
						return;
					}
				}
				if (!isCheck) {
					DialogHelper.showTost(UserRenzhengPhotoActivity.this,
							"请阅读并同意温馨提示！");
					return;
				}
				openActivity(UserRenzhengBindCarActivity.class);
			}
		});
		iv1Th.setOnClickListener(imgClickListener);
		iv2Th.setOnClickListener(imgClickListener);
		iv3Th.setOnClickListener(imgClickListener);
		iv4Th.setOnClickListener(imgClickListener);

		llCheck.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isCheck) {
					isCheck = false;
					ivCheck.setImageResource(R.drawable.ic_mycar_uncheck);
				} else {
					isCheck = true;
					ivCheck.setImageResource(R.drawable.ic_mycar_check);
				}
			}
		});
	}

	/**
	 * Shared by all four image views; it maps the tapped view to its slot index before opening the
	 * source dialog.
	 */
	View.OnClickListener imgClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.equals(iv1Th)) {
				imgindex = 0;
				doPickPhotoAction();
			} else if (v.equals(iv2Th)) {
				imgindex = 1;
				doPickPhotoAction();
			} else if (v.equals(iv3Th)) {
				imgindex = 2;
				doPickPhotoAction();
			} else if (v.equals(iv4Th)) {
				imgindex = 3;
				doPickPhotoAction();
			}
		}

	};

	private void doPickPhotoAction() {
		// The dialog is built on first use and shown again afterwards. Its listener reads the
		// current imgindex only later, inside setImg, so reusing the dialog still fills the right
		// slot.
		if (getPhotoDialog == null) {
			String[] choices = new String[] { "直接拍照", "从相册中选择" };
			getPhotoDialog = new ListDialogUtil().showListDialog(this, "请选择",
					choices, new ListDialogUtil.DialogClick() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							switch (position) {
							case 0:
								// 从拍照中选择
								if (Environment.getExternalStorageState().equals(
										Environment.MEDIA_MOUNTED)) {
									doTakePhoto();// 用户点击了从照相机获取
								} else {
									showShortToast("没有SD卡");
								}
								break;
							case 1:
								// 从相册中选择
								doPickPhotoFromGallery();// 从相册中去获取
								break;
							}

						}
					});
		} else {
			getPhotoDialog.show();
		}
	}

	/**
	 * 从相册获取
	 */
	protected void doPickPhotoFromGallery() {
		// ActivityNotFoundException means no installed app handles the intent; the user then gets
		// a toast and nothing else changes.
		try {
			Intent intent = getPhotoPickIntent();
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "找不到相册", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 调用系统相册
	 */
	public Intent getPhotoPickIntent() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		intent.putExtra("return-data", false);// 这个属性是设置为不返回数据
		return intent;
	}

	// 拍照获取图片
	protected void doTakePhoto() {
		try {
			// The file name goes into the static Constants.path as well as mCurrentPhotoFile, so
			// onActivityResult can rebuild the target if the instance field is empty. The empty
			// file is created in advance so the camera has an existing target.
			PHOTO_DIR.mkdirs();// 创建照片的存储目录
			Constants.path = getPhotoFileName();// 给新照的照片文件命名
			mCurrentPhotoFile = new File(PHOTO_DIR, Constants.path);// 新建照片的存储文件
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

	public Intent getTakePickIntent(File f) {
		// EXTRA_OUTPUT makes the camera write the full picture to the given Uri, so the result
		// carries no image and the path is taken from mCurrentPhotoFile instead.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(mCurrentPhotoFile));
		intent.putExtra("return-data", false);
		return intent;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The gallery branch depends on data being non-null rather than on resultCode; a cancelled
		// pick normally returns no intent and loads nothing.
		switch (requestCode) {
		case PHOTO_PICKED_WITH_DATA://得到相册中的图片
			if (data != null) {
				Uri uri = data.getData();
				String img_path = UrlUtil.getPath(this, uri);
				setImg(img_path);
			}
			break;
		case CAMERA_WITH_DATA:
			// A cancelled capture loads nothing.
			if(resultCode!=RESULT_CANCELED){
				// If the activity was rebuilt while the camera was open, mCurrentPhotoFile is
				// null, so the file is rebuilt from the static name saved before launch.
				if (mCurrentPhotoFile == null) {
					mCurrentPhotoFile = new File(PHOTO_DIR, Constants.path);// 新建照片的存储文件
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
		default:
			break;
		}
	}

	@SuppressLint("SimpleDateFormat")
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		// Quoted IMG text plus a 14-digit timestamp gives names like IMG_ followed by
		// yyyyMMddHHmmss and .jpg; two captures within the same second get the same name.
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMddHHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	/**
	 * Performs the same mounted-storage check that the dialog performs inline before starting the
	 * camera.
	 */
	public static boolean isHasSdcard() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * 显示图片并进行压缩
	 */

	private void setImg(String url) {
		// A picture goes through four steps: decode the file, try to rotate it using its path,
		// encode it as JPEG at quality 100 for the Base64 upload string, and decode a sampled copy
		// about 82 dp square for the thumbnail. If rotation throws, the unrotated bitmap is kept.
		File flie = new File(url);
		Bitmap bitmap = ImageUtil.decodeFile(flie);// 压缩图片
		try {
			//图片旋转
			bitmap = ImageRotateUtil.rotateBitmap(bitmap, url);
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("图片旋转失败");
		}
		ByteArrayOutputStream bao = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bao);
		byte[] ba = bao.toByteArray();
		Bitmap bmp = ImageUtil.decodeSampledBitmapFromByte(
				ImageUtil.Bitmap2Bytes(bitmap),
				DensityHelper.dip2px(UserRenzhengPhotoActivity.this, 82),
				DensityHelper.dip2px(UserRenzhengPhotoActivity.this, 82));

		// imgindex selects the Md5 field and view together; a value outside 0 to 3 would store and
		// show nothing.
		if (imgindex == 0) {
			UserRenzhengNoticeActivity.renzhenInfo.setMd5_1(Base64
					.encodeBytes(ba));

			iv1Th.setImageBitmap(bmp);
		} else if (imgindex == 1) {
			UserRenzhengNoticeActivity.renzhenInfo.setMd5_2(Base64
					.encodeBytes(ba));

			iv2Th.setImageBitmap(bmp);
		} else if (imgindex == 2) {
			UserRenzhengNoticeActivity.renzhenInfo.setMd5_3(Base64
					.encodeBytes(ba));
			iv3Th.setImageBitmap(bmp);
		} else if (imgindex == 3) {
			UserRenzhengNoticeActivity.renzhenInfo.setMd5_4(Base64
					.encodeBytes(ba));
			iv4Th.setImageBitmap(bmp);
		}
	}
}
