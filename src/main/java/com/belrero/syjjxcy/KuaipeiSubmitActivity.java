/*
 * Collects a quick-claim accident report made of a located address and four photos, then hands it
 * to a success screen. On creation the screen starts location and shows a progress dialog, and
 * onLocation fills the address and closes that dialog. Tapping one of the four photo slots records
 * its position in imgIndex and offers camera or gallery; onActivityResult routes the chosen file
 * through setImg, which stores a Base64 thumbnail in md5List at that index. The submit button
 * checks the address and each slot in order before showing a confirmation dialog, whose agree
 * button publishes md5List to GxyxyApplication.md5 and opens KuaipeiSuccessActivity.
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
import android.provider.MediaStore;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.common.GxyxyApplication;
import com.belrero.syjjxcy.util.ImageRotateUtil;
import com.belrero.syjjxcy.util.JUtil;
import com.belrero.syjjxcy.util.UrlUtil;
import com.belrero.syjjxcy.webserver.SoonWS;
import com.belrero.util.ActivityUtil;
import com.belrero.util.DensityHelper;
import com.belrero.util.DialogHelper;
import com.belrero.util.ImageUtil;
import com.belrero.widget.image.ImageUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class KuaipeiSubmitActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * tv1 to tv4 are the labels over the four photo slots; setImg hides the one matching the slot
	 * that received a picture.
	 */
	private TextView tvExample,tvFingerpost,tvKuaipeiPoi,tv1,tv2,tv3,tv4;
	private EditText etPhone;
	private TextView tvAgree,tvCancel;
	private Button btnSubmit;
	private TextView tvLocation;
	private LinearLayout llChangeAddress;
	private ImageView ivPhone11Bak,ivPhone12Bak,ivPhone21Bak,ivPhone22Bak;
	/**
	 * One entry per photo slot, pre-filled with empty strings in init so that set(index) works; an
	 * empty entry means the slot has no picture yet, and a filled one holds the Base64 of that
	 * slot's thumbnail.
	 */
	private ArrayList<String> md5List=new ArrayList<String>();
	/**
	 * Built lazily on the first showDialog call and reused afterwards, together with tvAgree and
	 * tvCancel.
	 */
	private Dialog kuaipeiDialog;
	private List<ImageView> ivList = new ArrayList<ImageView>();
	private List<TextView> tvList;
	/**
	 * Slot (0 to 3) that the next camera or gallery result is written to; it is set before the
	 * picker opens and read later in setImg.
	 */
	private int imgIndex = 0;
	/**
	 * Filled in by onLocation as decimal strings and empty until the first fix.
	 */
	private String lon = "",lat = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_kuaipeisubmit);
		setTitle("快处快赔");
		// The history button is only added when a user is logged in.
		if (GxyxyApplication.userinfo != null) {
			setRightBtn("历史记录");
		}
		init();
		startLocation();
	    // The progress dialog stays open until onLocation calls closeIOSProgressDialog.
	    DialogHelper.showIOSProgressDialog("获取位置信息",this);
	}
	/**
	 * 右键
	 */
	@Override
	protected void onRightClick(View v) {
		super.onRightClick(v);
		ActivityUtil.openActivity(this, KuaipeiRecordActivity.class);
	}
	@Override
	protected void onLocation(BDLocation location) {
		super.onLocation(location);
		// The displayed address also serves as the submit check, because onClick rejects
		// submission while this text is empty.
		tvLocation.setText(location.getAddrStr());
		lon = location.getLongitude()+"";
		lat = location.getLatitude()+"";
    	DialogHelper.closeIOSProgressDialog();
	}
	private void init() {
		llChangeAddress = (LinearLayout)findViewById(R.id.ll_change_address);
		tvExample = (TextView)findViewById(R.id.tv_example_photo);
		tvFingerpost = (TextView)findViewById(R.id.tv_fingerpost);
		tvKuaipeiPoi = (TextView)findViewById(R.id.tv_kuaipei_poi);
		etPhone = (EditText)findViewById(R.id.et_phone);
		btnSubmit = (Button)findViewById(R.id.btn_submit);
		tvLocation = (TextView)findViewById(R.id.tv_location);
		ivPhone11Bak = (ImageView)findViewById(R.id.iv_photo_1_1_bak);
		ivPhone12Bak = (ImageView)findViewById(R.id.iv_photo_1_2_bak);
		ivPhone21Bak = (ImageView)findViewById(R.id.iv_photo_2_1_bak);
		ivPhone22Bak = (ImageView)findViewById(R.id.iv_photo_2_2_bak);
		ivList.add(ivPhone11Bak);
		ivList.add(ivPhone12Bak);
		ivList.add(ivPhone21Bak);
		ivList.add(ivPhone22Bak);
		tv1 = (TextView)findViewById(R.id.tv_1);
		tv2 = (TextView)findViewById(R.id.tv_2);
		tv3 = (TextView)findViewById(R.id.tv_3);
		tv4 = (TextView)findViewById(R.id.tv_4);
		tvList = new ArrayList<TextView>();
		tvList.add(tv1);
		tvList.add(tv2);
		tvList.add(tv3);
		tvList.add(tv4);
		// Reserves the four slots as empty strings; md5List.set in setImg would throw without
		// them.
		md5List.add(0, "");
		md5List.add(1, "");
		md5List.add(2, "");
		md5List.add(3, "");
		setListener();
		
	}
	
	private void setListener() {
		llChangeAddress.setOnClickListener(this);
		tvFingerpost.setOnClickListener(this);
		tvKuaipeiPoi.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
		tvExample.setOnClickListener(this);
		ivPhone11Bak.setOnClickListener(this);
		ivPhone12Bak.setOnClickListener(this);
		ivPhone21Bak.setOnClickListener(this);
		ivPhone22Bak.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Views are matched by identity; tvCancel and tvAgree stay null until showDialog inflates
		// them, so those branches only match after the dialog exists.
		if(v.equals(llChangeAddress)){
			
		}
		else if(v.equals(tvExample)){
			ActivityUtil.openActivity(this, KuaichuCarExampleActivity.class);
		}
		else if(v.equals(tvFingerpost)){
			ActivityUtil.openActivity(this, FingerpostActivity.class);
		}
		else if(v.equals(tvKuaipeiPoi)){
			ActivityUtil.openActivity(this, DutyGuideActivity.class);
		}
		else if(v.equals(btnSubmit)){
			// The checks run in order, so only the first missing item is reported, for example a
			// missing slot 2 while slots 0 and 1 are filled gives the collision close-up toast.
			if(tvLocation.getText().equals("")){
				DialogHelper.showTost(this, "未获取到地址信息");
			}
			else if(md5List.get(0).equals("")){
				DialogHelper.showTost(this, "事故前景照未上传！");
			}else if(md5List.get(1).equals("")){
				DialogHelper.showTost(this, "事故近景照未上传！");
			}else if(md5List.get(2).equals("")){
				DialogHelper.showTost(this, "事故碰撞部位特写未上传！");
			}else if(md5List.get(3).equals("")){
				DialogHelper.showTost(this, "双方行驶证、驾驶证未上传！");
			}else{
				showDialog();
			}
		}else if(v.equals(ivPhone11Bak)){
			// Slot index follows the layout order: 1_1 is 0, 1_2 is 1, 2_1 is 2 and 2_2 is 3,
			// which matches both ivList and tvList positions.
			imgIndex = 0;
			doPickPhotoAction();
		}
		else if(v.equals(ivPhone12Bak)){
			imgIndex = 1;
			doPickPhotoAction();
		}
		else if(v.equals(ivPhone21Bak)){
			imgIndex = 2;
			doPickPhotoAction();
		}
		else if(v.equals(ivPhone22Bak)){
			imgIndex = 3;
			doPickPhotoAction();
		}else if(v.equals(tvCancel)){
			if(kuaipeiDialog!=null&&kuaipeiDialog.isShowing()){
				kuaipeiDialog.dismiss();
			}
		}else if(v.equals(tvAgree)){
			if(kuaipeiDialog!=null&&kuaipeiDialog.isShowing()){
				kuaipeiDialog.dismiss();
			}
			Intent intent=new Intent();
			intent.setClass(this, KuaipeiSuccessActivity.class);
			intent.putExtra("address", tvLocation.getText().toString());
			// The success screen reads the photos from this shared static field rather than from
			// the intent, so it must be set before startActivity.
			GxyxyApplication.md5=md5List;
			startActivity(intent);
			ActivityUtil.pendingTransition_start(this);
	        finish();
			
		}
		
	}
	/**
	 * Shows a two-item chooser; item 0 starts the camera only when external storage is mounted,
	 * and item 1 opens the gallery, each reporting back through onActivityResult.
	 */
	private void doPickPhotoAction() {
		Context dialogContext = new ContextThemeWrapper(this,
				android.R.style.Theme_Light);
		String cancel = "返回";
		String[] choices;
		
			choices = new String[2];
			choices[0] = "直接拍照";
			choices[1] = "从相册中选择";
		ListAdapter adapter = new ArrayAdapter<String>(dialogContext,
				android.R.layout.simple_list_item_1, choices);
		AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext);
		builder.setTitle("请选择");
		// With no item checked (-1), the first tap fires the listener at once and dismisses the
		// dialog.
		builder.setSingleChoiceItems(adapter, -1,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						switch (which) {
						case 0:
							if (Environment.getExternalStorageState().equals(
									Environment.MEDIA_MOUNTED)) {
								doTakePhoto();// 用户点击了从照相机获取
							} else {
								showShortToast("没有SD卡");
							}
							break;
						case 1:
							doPickPhotoFromGallery();// 从相册中去获取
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

	/**
	 * Request codes that onActivityResult uses to tell camera results from gallery results.
	 */
	private static final int CAMERA_WITH_DATA = 3023;
	private static final int PHOTO_PICKED_WITH_DATA = 3021;
	/**
	 * Evaluated once when the class loads, giving the DCIM/Camera folder on external storage.
	 */
	private static final File PHOTO_DIR = new File(
			Environment.getExternalStorageDirectory().getAbsolutePath()
					+ "/DCIM/Camera");
	private File mCurrentPhotoFile;// 照相机拍照得到的图片

	protected void doTakePhoto() {
		try {
			PHOTO_DIR.mkdirs();// 创建照片的存储目录
			// The file name is also kept in the shared Constants.path so onActivityResult can
			// rebuild the file if mCurrentPhotoFile is null when the result arrives.
			com.belrero.syjjxcy.common.Constants.path = getPhotoFileName();
			mCurrentPhotoFile = new File(PHOTO_DIR, com.belrero.syjjxcy.common.Constants.path);// 给新照的照片文件命名
			if (!mCurrentPhotoFile.exists()) {
				try {
					mCurrentPhotoFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// getTakePickIntent reads mCurrentPhotoFile for the output URI, so the field has to be
			// assigned first, as done above.
			final Intent intent = getTakePickIntent(mCurrentPhotoFile);
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "无法启用拍照功能", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Returns true only when external storage is in the mounted state.
	 */
	public static boolean isHasSdcard() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	// 直接调用相机拍照
	public Intent getTakePickIntent(File f) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
		// The camera writes the full picture to this file URI, and onActivityResult later reads it
		// by path.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
		intent.putExtra("return-data", false);
		return intent;
	}

	@SuppressLint("SimpleDateFormat")
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMddHHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	protected void doPickPhotoFromGallery() {
		try {
			final Intent intent = getPhotoPickIntent();
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "找不到相册", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 从相册 获取图片地址
	 */
	public Intent getPhotoPickIntent() {
		// ACTION_GET_CONTENT with an image MIME type lets any picker app return an image URI,
		// which onActivityResult turns into a file path.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		intent.putExtra("return-data", false);
		return intent;
	}

	@SuppressWarnings("deprecation")
	private void setImg(String url) {
		
		// Turns a file path into a slot thumbnail: decode, correct rotation, shrink, encode, then
		// store and display.
		File flie = new File(url);
		Bitmap bitmap = ImageUtil.decodeFile(flie);

		try {
			// If rotation throws, the error is printed and the unrotated bitmap is kept.
			bitmap = ImageRotateUtil.rotateBitmap(bitmap, url);
		} catch (Exception e) {
			e.printStackTrace();
			
			System.out.println("图片旋转失败");
		}
		ByteArrayOutputStream bao = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bao);

		// The bitmap is turned into bytes and decoded again with sampling toward an 82 by 82 dp
		// target, which is the size shown in the slot.
		Bitmap bmp = ImageUtil.decodeSampledBitmapFromByte(
				ImageUtil.Bitmap2Bytes(bitmap),
				 DensityHelper.dip2px(this, 82.0F), DensityHelper
						.dip2px(this, 82.0F));
		String imgString=ImageUtils.bitmapToBase64(bmp);
		// The thumbnail's Base64 string, not the full image, is what fills md5List and later
		// reaches the success screen.
		md5List.set(imgIndex, imgString);
		ivList.get(imgIndex).setImageBitmap(bmp);
		tvList.get(imgIndex).setVisibility(View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case PHOTO_PICKED_WITH_DATA: // 如果是直接从相册获取
			// A cancelled gallery pick returns no intent, so nothing changes; otherwise the URI is
			// resolved to a file path by UrlUtil.getPath.
			if (data != null) {
				Uri uri = data.getData();
				String img_path = UrlUtil.getPath(this, uri);
				setImg(img_path);
			}
			
			break;
		case CAMERA_WITH_DATA:
			// A cancelled capture leaves the slot unchanged.
			if (resultCode != RESULT_CANCELED) {// 注意这里是有用户选择行为才去获取照好的图片

				// mCurrentPhotoFile can be null here if the activity was recreated while the
				// camera was open, so the file is rebuilt from the shared Constants.path.
				if (mCurrentPhotoFile == null) {
					mCurrentPhotoFile = new File(PHOTO_DIR, com.belrero.syjjxcy.common.Constants.path);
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
	 * Runs an upload of account, phone, address and the four slot strings on a background thread,
	 * showing a progress dialog around it and opening the success screen when JUtil.GetJsonStatu
	 * accepts the reply.
	 */
	class Submit extends AsyncTask<String, String, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showIOSProgressDialog("提交中",KuaipeiSubmitActivity.this);
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			SoonWS ws = new SoonWS(KuaipeiSubmitActivity.this);
			// Reads GxyxyApplication.userinfo directly, so it needs a logged-in user.
			return ws.uploadkclporder(GxyxyApplication.userinfo.getUserAccount(),etPhone.getText().toString().trim(), tvLocation.getText().toString().trim(), md5List.get(0),md5List.get(1), md5List.get(2),md5List.get(3));
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeIOSProgressDialog();
			// A null result is reported as a network error; a non-null result that fails the
			// status check shows its msg field.
			if (result != null) {
				if (JUtil.GetJsonStatu(result)) {
					ActivityUtil.openActivity(KuaipeiSubmitActivity.this, KuaipeiSuccessActivity.class);
					finish();
				}else{
					DialogHelper.showTost(KuaipeiSubmitActivity.this, JUtil.GetErrorString(result, "msg"));
				}
			}else{
				DialogHelper.showTost(KuaipeiSubmitActivity.this, "网络错误，请重试");
			}
		}
	}
	
	private void showDialog() {
		// Later calls reuse the dialog built the first time and only show it if it is hidden.
		if(kuaipeiDialog!=null){
			if(!kuaipeiDialog.isShowing()){
				kuaipeiDialog.show();
			}
		}else{
		
			View view = LayoutInflater.from(this).inflate(R.layout.dialog_kuaichukuaipei1, null);
			tvCancel = (TextView)view.findViewById(R.id.tv_cancel);
			tvAgree = (TextView)view.findViewById(R.id.tv_agree);
			
			kuaipeiDialog = new Dialog(this, R.style.MyDialog1);
			kuaipeiDialog.addContentView(view, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			kuaipeiDialog.getWindow().setGravity(Gravity.CENTER);
			// Taps outside do not close the dialog; it closes through tvCancel or tvAgree, both
			// handled in onClick.
			kuaipeiDialog.setCanceledOnTouchOutside(false);
			kuaipeiDialog.show();
			// Listeners are attached after the views exist, because onClick compares against
			// tvCancel and tvAgree.
			tvCancel.setOnClickListener(this);
			tvAgree.setOnClickListener(this);
		}
		
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The slot a pending camera or gallery result belongs to outlives a re-creation.
		outState.putInt("imgIndex", imgIndex);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}


	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Falls back to the current imgIndex if the key is absent.
		imgIndex = savedInstanceState.getInt("imgIndex", imgIndex);
	}
}
