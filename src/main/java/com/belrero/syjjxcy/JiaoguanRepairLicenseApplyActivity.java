/*
 * Collects the extra data for a licence re-issue or exchange request and hands it on. init reads
 * the caller's extras and picks which field, lost date or exchange reason, is shown. The shared
 * click listener fills fields from list and date dialogs, starts photo capture or picking, and on
 * Next validates everything. Photos come back through onActivityResult into setImg, which stores
 * the Base64 string in photoString; only then can Next pass it on through PicTempMDL and start the
 * submit screen.
 */
package com.belrero.syjjxcy;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.common.Constants;
import com.belrero.syjjxcy.model.PicTempMDL;
import com.belrero.syjjxcy.util.ActivityUtil;
import com.belrero.syjjxcy.util.ImageRotateUtil;
import com.belrero.syjjxcy.util.ListDialogUtil;
import com.belrero.syjjxcy.util.ResourceUtil;
import com.belrero.syjjxcy.util.UrlUtil;
import com.belrero.util.DensityHelper;
import com.belrero.util.ImageUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.jivesoftware.smack.util.Base64;

/**
 * Second step of the licence re-issue ("intent" "llrepairlicense") or exchange flow: choose how
 * the new licence is collected, give the lost date or the exchange reason and add the driver
 * photo, then go on to JiaoguanLicenseRepairSubmitActivity with the caller's extras plus
 * "getmethod" and "lostday" or "lostreason". The photo travels in PicTempMDL.
 */
public class JiaoguanRepairLicenseApplyActivity extends BaseActivity {
	/**
	 * Request codes that onActivityResult uses to tell a gallery pick from a camera shot.
	 */
	private static final int PHOTO_PICKED_WITH_DATA = 3021;// 相册照片
	private static final int CAMERA_WITH_DATA = 3023;
	/**
	 * Camera shots are written into the camera folder on external storage; the path is fixed once
	 * when the class loads.
	 */
	private static final File PHOTO_DIR = new File(Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera");

	private TextView tv_name, tv_status, tv_docnum, tv_drivernum, tv_getmethod,
			tv_lost_day, tv_lostreason;
	private LinearLayout ll_lostday, ll_lostreason;
	private ImageView iv_driver_photo;
	private Button btn_previous, btn_next;
	private String intentActivity;
	private String[] getmethods;
	private String[] lostreasons;
	/**
	 * Empty until setImg succeeds; Next refuses to continue while it is empty.
	 */
	private String photoString = "";
	/**
	 * Target file of the current camera shot; it is null again if the activity was recreated while
	 * the camera was open.
	 */
	private File mCurrentPhotoFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_repair_license_apply);
		init();
		ActivityUtil.getInstance().addActivity(this);
	}

	private void init() {
		Bundle bundle = getIntent().getExtras();
		// Only the exact value "llrepairlicense" selects the re-issue form; any other value,
		// including a missing one, gives the exchange form.
		intentActivity = bundle.getString("intent");
		getmethods = getResources().getStringArray(R.array.own_license_getmethod);
		lostreasons = getResources().getStringArray(R.array.own_license_changereason);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_status = (TextView) findViewById(R.id.tv_status);
		tv_docnum = (TextView) findViewById(R.id.tv_docnum);
		tv_drivernum = (TextView) findViewById(R.id.tv_drivernum);
		tv_getmethod = (TextView) findViewById(R.id.tv_getmethod);
		tv_lost_day = (TextView) findViewById(R.id.tv_lost_day);
		tv_lostreason = (TextView) findViewById(R.id.tv_lostreason);
		ll_lostday = (LinearLayout) findViewById(R.id.ll_lostday);
		ll_lostreason = (LinearLayout) findViewById(R.id.ll_lostreason);
		iv_driver_photo = (ImageView) findViewById(R.id.iv_driver_photo);
		btn_previous = (Button) findViewById(R.id.btn_previous);
		btn_next = (Button) findViewById(R.id.btn_next);

		if ("llrepairlicense".equals(intentActivity)) {
			setTitle("驾驶证补证申请");
			ll_lostday.setVisibility(View.VISIBLE);
			ll_lostreason.setVisibility(View.GONE);
		} else {
			setTitle("驾驶证换证申请");
			ll_lostday.setVisibility(View.GONE);
			ll_lostreason.setVisibility(View.VISIBLE);
		}
		tv_name.setText(bundle.getString("name"));
		tv_status.setText(bundle.getString("status"));
		tv_docnum.setText(bundle.getString("docnum"));
		tv_drivernum.setText(bundle.getString("drivernum"));
		// Clears any photo left in PicTempMDL from an earlier run, so the submit screen cannot
		// pick up a stale one before Next sets the new one.
		PicTempMDL.setDriver_photo("");

		tv_getmethod.setOnClickListener(clickListener);
		tv_lost_day.setOnClickListener(clickListener);
		tv_lostreason.setOnClickListener(clickListener);
		iv_driver_photo.setOnClickListener(clickListener);
		btn_previous.setOnClickListener(clickListener);
		btn_next.setOnClickListener(clickListener);
	}

	/**
	 * One listener for every clickable view, dispatching on the view id.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.tv_getmethod) {
				new ListDialogUtil().showListDialog(
						JiaoguanRepairLicenseApplyActivity.this, "领取方式",
						getmethods, new ListDialogUtil.DialogClick() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// The dialog position indexes the same array that was shown, so
								// the chosen text is copied as is.
								tv_getmethod.setText(getmethods[position]);
							}
						});
			} else if (v.getId() == R.id.tv_lostreason) {
				new ListDialogUtil().showListDialog(
						JiaoguanRepairLicenseApplyActivity.this, "换证原因",
						lostreasons, new ListDialogUtil.DialogClick() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								tv_lostreason.setText(lostreasons[position]);
							}
						});
			} else if (v.getId() == R.id.tv_lost_day) {
				// The picker opens on today.
				Calendar c = Calendar.getInstance();
				new DatePickerDialog(JiaoguanRepairLicenseApplyActivity.this,
						new DatePickerDialog.OnDateSetListener() {

							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								// monthOfYear counts from 0, hence the + 1; all parts are
								// zero-padded, so month index 0 and day 3 end in -01-03.
								tv_lost_day.setText(String.format("%04d-%02d-%02d",
										year, monthOfYear + 1, dayOfMonth));
							}
						}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
						c.get(Calendar.DAY_OF_MONTH)).show();
			} else if (v.getId() == R.id.iv_driver_photo) {
				doPickPhotoAction();
			} else if (v.getId() == R.id.btn_previous) {
				Back();
			} else if (v.getId() == R.id.btn_next) {
				String getmethod = ResourceUtil.getTextViewString(tv_getmethod);
				String lostday = ResourceUtil.getTextViewString(tv_lost_day);
				String lostreason = ResourceUtil.getTextViewString(tv_lostreason);
				boolean repair = "llrepairlicense".equals(intentActivity);
				// Collection method and photo are always required; the lost date is required only
				// for re-issue and the reason only for exchange, matching the row init made
				// visible.
				if (TextUtils.isEmpty(getmethod)
						|| (repair && TextUtils.isEmpty(lostday))
						|| (!repair && TextUtils.isEmpty(lostreason))
						|| TextUtils.isEmpty(photoString)) {
					showLongToast("资料不全，请填写完整");
				} else {
					// The photo goes through the static PicTempMDL rather than the Intent, and
					// only after all checks pass.
					PicTempMDL.setDriver_photo(photoString);
					// The extras this screen was started with are forwarded with the new keys
					// added, so the submit screen also gets name, status and the other earlier
					// fields.
					Bundle bundle = getIntent().getExtras();
					bundle.putString("getmethod", getmethod);
					if (repair) {
						bundle.putString("lostday", lostday);
					} else {
						bundle.putString("lostreason", lostreason);
					}
					Intent intent = new Intent(JiaoguanRepairLicenseApplyActivity.this,
							JiaoguanLicenseRepairSubmitActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		}
	};

	/**
	 * Item 0 opens the camera and needs mounted external storage, because the photo is written
	 * into PHOTO_DIR; item 1 opens the gallery.
	 */
	private void doPickPhotoAction() {
		Context dialogContext = new ContextThemeWrapper(this,
				android.R.style.Theme_Light);
		String[] choices = new String[] { "直接拍照", "从相册中选择" };
		ListAdapter adapter = new ArrayAdapter<String>(dialogContext,
				android.R.layout.simple_list_item_1, choices);
		AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext);
		builder.setTitle("请选择");
		// -1 means no item starts checked; choosing an item closes the dialog before acting on it.
		builder.setSingleChoiceItems(adapter, -1,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (which == 0) {
							// The camera writes into PHOTO_DIR on external storage, so without
							// mounted storage only a toast is shown.
							if (Environment.getExternalStorageState().equals(
									Environment.MEDIA_MOUNTED)) {
								doTakePhoto();
							} else {
								showShortToast("没有SD卡");
							}
						} else {
							doPickPhotoFromGallery();
						}
					}
				});
		builder.setNegativeButton("返回", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	protected void doTakePhoto() {
		try {
			PHOTO_DIR.mkdirs();
			// The file name is also kept in Constants.path so the camera result can rebuild the
			// File if this instance was recreated meanwhile.
			Constants.path = getPhotoFileName();
			mCurrentPhotoFile = new File(PHOTO_DIR, Constants.path);
			// The file name has one-second resolution, so two shots in the same second reuse the
			// same file.
			if (!mCurrentPhotoFile.exists()) {
				try {
					mCurrentPhotoFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
			// EXTRA_OUTPUT makes the camera app save the full image into this file, so
			// onActivityResult reads the file rather than the returned Intent.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
			intent.putExtra("return-data", false);
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "无法启用拍照功能", Toast.LENGTH_LONG).show();
		}
	}

	@SuppressLint("SimpleDateFormat")
	private String getPhotoFileName() {
		// The quoted IMG is literal text, giving names made of IMG_, fourteen digits of date and
		// time, then .jpg.
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMddHHmmss");
		return dateFormat.format(new Date(System.currentTimeMillis())) + ".jpg";
	}

	protected void doPickPhotoFromGallery() {
		try {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
			// Any image type is accepted; the chosen content Uri is turned into a file path in
			// onActivityResult.
			intent.setType("image/*");
			intent.putExtra("return-data", false);
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "找不到相册", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Keeps the rotated photo as Base64 JPEG for upload and shows a small copy.
	 */
	private void setImg(String img_path) {
		Bitmap tempBitmap = ImageUtil.decodeFile(new File(img_path));
		// A file that cannot be decoded ends here and leaves photoString as it was.
		if (tempBitmap == null) {
			showShortToast("图片读取失败");
			return;
		}
		try {
			// If rotation throws, the catch below keeps the unrotated bitmap.
			tempBitmap = ImageRotateUtil.rotateBitmap(tempBitmap, img_path);
		} catch (Exception e) {
			e.printStackTrace();
		}
		ByteArrayOutputStream bao = new ByteArrayOutputStream();
		// The upload copy is recompressed as JPEG at quality 90, whatever the source format.
		tempBitmap.compress(Bitmap.CompressFormat.JPEG, 90, bao);
		photoString = Base64.encodeBytes(bao.toByteArray());
		// The preview is decoded again from bytes, with 82 dp converted to pixels for this screen
		// as the requested width and height.
		Bitmap bmp = ImageUtil.decodeSampledBitmapFromByte(
				ImageUtil.Bitmap2Bytes(tempBitmap),
				DensityHelper.dip2px(this, 82.0F), DensityHelper.dip2px(this, 82.0F));
		iv_driver_photo.setImageBitmap(bmp);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == PHOTO_PICKED_WITH_DATA) {
			// A null Intent, as when the pick is cancelled, is ignored.
			if (data != null) {
				setImg(UrlUtil.getPath(this, data.getData()));
			}
		} else if (requestCode == CAMERA_WITH_DATA) {
			// Any result other than cancel is treated as a finished shot.
			if (resultCode != RESULT_CANCELED) {
				// After recreation the field is null, so the File is rebuilt from the name kept in
				// Constants.path.
				if (mCurrentPhotoFile == null) {
					mCurrentPhotoFile = new File(PHOTO_DIR, Constants.path);
				}
				setImg(mCurrentPhotoFile.getPath());
			}
		}
	}

}
