/*
 * Shows and edits the signed-in user's profile, read from the shared GxyxyApplication.userinfo
 * object, which must be non-null whenever the screen resumes or a row is tapped. onResume refills
 * every label from that object, so edits made in the child screens opened from onClick appear on
 * return. Tapping the icon offers the camera or the gallery; onActivityResult hands the chosen
 * file to setImg, which builds a downscaled bitmap and a Base64 string, and ChangePhoto uploads
 * it. After a successful upload, Login signs in again and replaces userinfo with the server's
 * copy. Email verification mails are requested through ValideEmail off the main thread.
 */
package com.belrero.syjjxcy;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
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
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.common.CommonMethod;
import com.belrero.syjjxcy.common.Constants;
import com.belrero.syjjxcy.common.GxyxyApplication;
import com.belrero.syjjxcy.model.UserInfoMDL;
import com.belrero.syjjxcy.util.CircleBitmapDisplayer;
import com.belrero.syjjxcy.util.ImageRotateUtil;
import com.belrero.syjjxcy.util.JUtil;
import com.belrero.syjjxcy.util.UrlUtil;
import com.belrero.syjjxcy.webserver.UserWS;
import com.belrero.util.ActivityUtil;
import com.belrero.util.DensityHelper;
import com.belrero.util.DialogHelper;
import com.belrero.util.ImageUtil;
import com.belrero.widget.image.ImageUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener {
	private ImageView ivUserIcon, ivWechatStatus;
	private TextView tvAccount, tvNicename, tvEmail, tv_phone;
	private LinearLayout llChangeNickname, llChangeEmail, llChangePhone,  llChangePass;
	private Button btnLogout;
	/**
	 * Camera photos go into the DCIM/Camera folder of external storage; the path is fixed once,
	 * when the class loads.
	 */
	private final static File PHOTO_DIR = new File(
			Environment.getExternalStorageDirectory().getAbsolutePath()
					+ "/DCIM/Camera");
	/**
	 * Request codes that onActivityResult uses to tell a gallery pick from a camera shot; the two
	 * only need to differ.
	 */
	private static final int PHOTO_PICKED_WITH_DATA = 3021;
	private static final int CAMERA_WITH_DATA = 3023;
	private DisplayImageOptions circleOptions;
	/**
	 * File the camera is told to write into; if it is null when the result arrives,
	 * onActivityResult rebuilds it from the name saved in Constants.path.
	 */
	private File mCurrentPhotoFile;
	/**
	 * Base64 of the downscaled icon, written by setImg on the main thread and read by ChangePhoto
	 * on its worker thread.
	 */
	private String imgString;
	/**
	 * bmp is the downscaled bitmap that gets encoded and uploaded; bmp1 is its round crop, shown
	 * only after the server accepts the upload.
	 */
	Bitmap bmp;
	Bitmap bmp1;
	Bitmap bitmap;
	AlertDialog dialog;
	/**
	 * Kept in a field so the three button listeners inside the email dialog can dismiss it.
	 */
	private Dialog sendDialog;
	// Message 1 shows the current bitmap as the user icon
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				ivUserIcon.setImageBitmap(bitmap);
				break;
			default:
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_userinfo);
		setTitle("个人信息");
		// Views, image options and listeners are bound on every create, including recreation
		// from saved state.
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not only on create, so values saved by the nickname, phone, email
		// and password screens show up as soon as the user comes back.
		setPageInfo();
	}

	private void init() {
		btnLogout = (Button) findViewById(R.id.btn_logout);
		ivUserIcon = (ImageView) findViewById(R.id.iv_user_icon);
		tvNicename = (TextView) findViewById(R.id.tv_nickname);
		tvEmail = (TextView) findViewById(R.id.tv_email);
		tvAccount = (TextView) findViewById(R.id.tv_account);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		llChangeNickname = (LinearLayout) findViewById(R.id.ll_change_nickname);
		llChangeEmail = (LinearLayout) findViewById(R.id.ll_change_email);
		llChangePass = (LinearLayout) findViewById(R.id.ll_change_pass);
		llChangePhone = (LinearLayout) findViewById(R.id.ll_change_phone);
		ivWechatStatus=(ImageView)findViewById(R.id.iv_wechat_status);
		ivUserIcon.getDrawable().getIntrinsicWidth();
		// Icons loaded by URL are cached in memory and on disk and drawn as circles; the no-photo
		// drawable is shown while loading, for an empty URL and on failure.
		circleOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(
						new CircleBitmapDisplayer(UserInfoActivity.this,
								2)).showImageOnLoading(R.drawable.icon_nophoto)
				.showImageForEmptyUri(R.drawable.icon_nophoto)
				.showImageOnFail(R.drawable.icon_nophoto).cacheInMemory(true)
				.build();
		setListener();
	}

	private void setListener() {
		btnLogout.setOnClickListener(this);
		ivUserIcon.setOnClickListener(this);
		llChangeNickname.setOnClickListener(this);
		llChangeEmail.setOnClickListener(this);
		llChangePass.setOnClickListener(this);
		llChangePhone.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Views are matched by identity against the fields set in init; a view not registered in
		// setListener never reaches this method.
		if (v.equals(btnLogout)) {
			// The global user is cleared first, then upDataUserinfo is called with two empty
			// strings, and the screen finishes.
			GxyxyApplication.userinfo = null;
			upDataUserinfo("", "");
			finish();
		} else if (v.equals(ivUserIcon)) {
			doPickPhotoAction();
		} else if (v.equals(llChangeNickname)) {
			ActivityUtil.openActivity(this, ChangeNicknameActivity.class);
		} else if (v.equals(llChangePhone)) {
			// A non-empty phone opens the unbind screen with that number as the phone extra; a
			// null or empty phone opens the bind screen instead.
			String temp=GxyxyApplication.userinfo.getPhone();
			if(!TextUtils.isEmpty(temp)){
				Intent intent=new Intent();
				intent.setClass(this, UnbindPhoneActivity.class);
				intent.putExtra("phone", GxyxyApplication.userinfo.getPhone());
				startActivity(intent);
				ActivityUtil.pendingTransition_start(this);
			}
			else{
				ActivityUtil.openActivity(this, ChangePhoneActivity.class);
			}
		}else if (v.equals(llChangeEmail)) {
				// Email validity is a string flag: 0 opens a dialog to resend the verification
				// mail, change the address or cancel, and 1 opens the change screen with the shown
				// address as the email extra. Any other value, including null, does nothing.
				if("0".equals(GxyxyApplication.userinfo.getEmailValid())){
					LinearLayout ll=(LinearLayout)getLayoutInflater().inflate(R.layout.item_email_valide, null);
					Button btnSend=(Button)ll.findViewById(R.id.btn_sendemail);
					Button btnmodIfy=(Button)ll.findViewById(R.id.btn_modifyemail);
					Button btnCancel=(Button)ll.findViewById(R.id.btn_cancel);
					sendDialog = new Dialog(this, R.style.MyDialog1);
					sendDialog.setContentView(ll);
					sendDialog.show();
					btnSend.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							sendDialog.dismiss();
							// The dialog is dismissed before the task starts, so only the task's
							// progress dialog is left on screen.
							new ValideEmail().execute(GxyxyApplication.userinfo.getUserAccount());
							
						}
					});
					btnmodIfy.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							sendDialog.dismiss();
							ActivityUtil.openActivity(UserInfoActivity.this, ChangeEmailActivity.class);
						}
					});
					btnCancel.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							sendDialog.dismiss();
						}
					});
				}
				else if("1".equals(GxyxyApplication.userinfo.getEmailValid())){
					Intent intent=new Intent();
					intent.setClass(this, ChangeEmailActivity.class);
					intent.putExtra("email", tvEmail.getText().toString());
					startActivity(intent);
				}			
		}else if(v.equals(llChangePass)){
			ActivityUtil.openActivity(this, ChangePasswordActivity.class);
		}
	}

	/**
	 * Builds a two-item chooser on a light theme. Picking an item dismisses the dialog first;
	 * index 0 then checks for mounted external storage before starting the camera, and index 1
	 * opens the gallery.
	 */
	private void doPickPhotoAction() {
		final Context dialogContext = new ContextThemeWrapper(this,
				android.R.style.Theme_Light);
		String cancel = "返回";
		String[] choices;
		choices = new String[2];
		choices[0] = "直接拍照"; // 拍照
		choices[1] = "从相册中选择"; // 从相册中选择
		final ListAdapter adapter = new ArrayAdapter<String>(dialogContext,
				android.R.layout.simple_list_item_1, choices);
		final AlertDialog.Builder builder = new AlertDialog.Builder(
				dialogContext);
		builder.setTitle("请选择");

		// -1 means no item starts checked, so every tap counts as a fresh choice.
		builder.setSingleChoiceItems(adapter, -1,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						switch (which) {
						case 0:
							// 直接拍照
							if (Environment.getExternalStorageState().equals(
									Environment.MEDIA_MOUNTED)) {
								doTakePhoto();
							} else {
								showShortToast("没有SD卡");
							}
							break;
						case 1:
							// 从相册中选择
							doPickPhotoFromGallery();
							break;
						}
					}
				});
		builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * Creates the folder and an empty timestamped target file before launching the camera. The
	 * name is also stored in Constants.path so the file can be found again if mCurrentPhotoFile is
	 * null when the result comes back.
	 */
	protected void doTakePhoto() {
		try {
			// Launch camera to take a photo
			PHOTO_DIR.mkdirs();// 创建照片的存储目录
			Constants.path = getPhotoFileName();
			mCurrentPhotoFile = new File(PHOTO_DIR, Constants.path);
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
			Toast.makeText(UserInfoActivity.this, "无法启用拍照功能",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Performs the same mounted-storage check that the camera branch in doPickPhotoAction does
	 * inline.
	 */
	public static boolean isHasSdcard() {
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) { // 判断是否有SD卡
			return true;
		} else
			return false;
	}

	// 调用照相机返回图片文件
	public Intent getTakePickIntent(File f) {
		// The camera writes the full-size image into mCurrentPhotoFile through EXTRA_OUTPUT, and
		// onActivityResult reads the result from that file rather than from the returned Intent.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);

		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
		intent.putExtra("return-data", false);
		return intent;
	}

	/** 用当前时间给取得的图片命名 */
	@SuppressLint("SimpleDateFormat") 
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		// The quoted IMG is literal, so a name is IMG_ plus 14 digits of year, month, day, hour,
		// minute and second, plus .jpg; two shots taken in the same second get the same name.
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMddHHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	protected void doPickPhotoFromGallery() {
		try {
			final Intent intent = getPhotoPickIntent();
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(UserInfoActivity.this, "找不到相册", Toast.LENGTH_LONG)
					.show();
		}
	}

	// 调用相册返回图片文件
	public Intent getPhotoPickIntent() {
		// ACTION_GET_CONTENT is limited to image MIME types; onActivityResult turns the returned
		// Uri into a file path with UrlUtil.getPath.
		final Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		intent.putExtra("return-data", false);
		return intent;
	}
	
	/**
	 * Decodes the file and passes the bitmap and path to ImageRotateUtil; if rotation throws, the
	 * unrotated bitmap is kept. The rest runs on the main thread and ends by starting the upload,
	 * so imgString and bmp1 must be set before ChangePhoto runs.
	 */
	private void setImg(String url) {
		File flie = new File(url);
		Bitmap bitmap = ImageUtil.decodeFile(flie);
		try {
			bitmap = ImageRotateUtil.rotateBitmap(bitmap, url);
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("图片旋转失败");
		}

		ByteArrayOutputStream bao = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bao);
		bao.toByteArray();
		// The bitmap is converted back to bytes and decoded sampled, with both bounds set to 100
		// dp converted to pixels by DensityHelper.
		bmp = ImageUtil.decodeSampledBitmapFromByte(
				ImageUtil.Bitmap2Bytes(bitmap),
				DensityHelper.dip2px(this, 100), 
				DensityHelper.dip2px(this, 100));
		bmp1 = ImageUtils.getCroppedRoundBitmap(bmp, 
				DensityHelper.dip2px(this, 100));
		// The uncropped bitmap, not the round crop, is encoded and sent.
		imgString = ImageUtils.bitmapToBase64(bmp);
		new ChangePhoto().execute("");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case PHOTO_PICKED_WITH_DATA:
			// Gallery results are used whenever Intent data is present; resultCode is not checked
			// on this branch.
			if (null != data) {
				Uri uri = data.getData();
				String img_path = UrlUtil.getPath(this, uri);
				setImg(img_path);
			}
			break;
		case CAMERA_WITH_DATA:
			// Any code other than RESULT_CANCELED is taken as a finished photo.
			if (resultCode != RESULT_CANCELED) {
				// The saved name rebuilds the same path under PHOTO_DIR, and an empty file is
				// created if none exists, before the image is decoded.
				if (mCurrentPhotoFile == null) {
					mCurrentPhotoFile = new File(PHOTO_DIR, Constants.path);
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
	 * Takes the account name as its only parameter and asks the server to send a verification
	 * mail. A true status gives a success toast, false gives the server's msg field, and a null
	 * result gives a network message.
	 */
	class ValideEmail extends AsyncTask<String, Void, JSONObject>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showProgressDialog(UserInfoActivity.this, "");
		}

		@Override
		protected JSONObject doInBackground(String...params) {
			UserWS userWS=new UserWS(UserInfoActivity.this);
			JSONObject result=userWS.valideEmail(params[0]);
			return result;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeProgressDialog();
			if(null!=result){
				if(JUtil.GetJsonStatu(result)){
					DialogHelper.showTost(UserInfoActivity.this, "验证邮件已发送成功");
				}
				else{
					DialogHelper.showTost(UserInfoActivity.this, JUtil.GetErrorString(result, "msg"));
				}
			}
			else{
				DialogHelper.showTost(UserInfoActivity.this, "网络不给力");
			}
		}
		
	}
	
	/**
	 * Uploads imgString for the current account. The progress dialog opened here stays open on
	 * success and is closed by Login, so each failure path closes it itself.
	 */
	class ChangePhoto extends AsyncTask<String, String, JSONObject>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showIOSProgressDialog("修改头像中", UserInfoActivity.this);
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			UserWS ws=new UserWS(UserInfoActivity.this);
			JSONObject result=ws.uploadIcon(GxyxyApplication.userinfo.getUserAccount(), imgString);
			return result;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if(null!=result){
				if(JUtil.GetJsonStatu(result)){
					// The round crop is shown as soon as the server accepts the upload, before the
					// refreshed profile arrives.
					ivUserIcon.setImageBitmap(bmp1);
					// Chains a fresh sign-in so userinfo is replaced with the server's current
					// copy.
					new Login().execute("");
				}
				else{
					DialogHelper.closeIOSProgressDialog();
					DialogHelper.showTost(UserInfoActivity.this, JUtil.GetErrorString(result, "msg"));
				}
			}
			else{
				DialogHelper.closeIOSProgressDialog();
				DialogHelper.showTost(UserInfoActivity.this, "网络错误，请重试");
			}
		}
		
	}
	
	/**
	 * Signs in again with the account from userinfo, the password from shared preferences under
	 * the key password (empty if absent) and the device ID. Errors are read from the data field,
	 * not from msg as in the other tasks.
	 */
	class Login extends AsyncTask<String, String, JSONObject>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			UserWS ws=new UserWS(UserInfoActivity.this);
			JSONObject result=ws.login(GxyxyApplication.userinfo.getUserAccount(), 
					GxyxyApplication.shared.getString("password", ""), 
					CommonMethod.getAppSysDeviceUID(UserInfoActivity.this));
			return result;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// Closes the dialog ChangePhoto left open, whatever the outcome.
			DialogHelper.closeIOSProgressDialog();
			if(null!=result){
				if(JUtil.GetJsonStatu(result)){
					Type type = new TypeToken<UserInfoMDL>() {
					}.getType();
					// On success the parsed UserInfoMDL replaces the global user, and the next
					// setPageInfo call shows it.
					UserInfoMDL item = (UserInfoMDL) JUtil.fromJson(result, type);
					GxyxyApplication.userinfo=item;
					DialogHelper.showTost(UserInfoActivity.this, "提交成功");
				}
				else{
					DialogHelper.showTost(UserInfoActivity.this, JUtil.GetErrorString(result, "data"));
				}
			}
			else{
				DialogHelper.showTost(UserInfoActivity.this, "网络不给力");
			}
		}
	}
	
	/**
	 * Each label falls back to a placeholder when its value is null or empty; the icon falls back
	 * to the no-photo drawable, and an empty account is shown blank.
	 */
	private void setPageInfo() {
		UserInfoMDL info=GxyxyApplication.userinfo;
		if (!TextUtils.isEmpty(info.getUserIcon())) {
			ImageLoader.getInstance().displayImage(info.getUserIcon(),ivUserIcon, circleOptions);
		} else {
			ivUserIcon.setImageResource(R.drawable.icon_nophoto);
		}
		if (!TextUtils.isEmpty(info.getNickName())) {
			tvNicename.setText(info.getNickName());
		} else {
			tvNicename.setText("<未设置>");
		}
		String temp=info.getPhone();
		if (!TextUtils.isEmpty(temp)) {
			tv_phone.setText(temp);
		} else{
			tv_phone.setText("<未绑定>");
		}
		if (!TextUtils.isEmpty(info.getUserEmail())) {
			tvEmail.setText(info.getUserEmail());
		} else {
			tvEmail.setText("<未设置>");
		}
		if (!TextUtils.isEmpty(info.getUserAccount())) {
			tvAccount.setText(info.getUserAccount());
		} else {
			tvAccount.setText("");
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

}
