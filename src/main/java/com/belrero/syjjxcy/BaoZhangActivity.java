/*
 * Collects a facility fault report and uploads it in the background. The user picks a fault
 * category and fills in the address by typing, by speech recognition or from a map screen. Up to
 * three photos can be attached from the camera or gallery, each stored as Base64 JPEG text in one
 * of three slots; imgindex chooses the slot before the picker opens, and setImg reads it when the
 * image arrives through onActivityResult. Location fixes from the base class supply the
 * coordinates, and submit validates the form, joins the slots and runs UpLoadBaoZhang, which
 * clears the form on success.
 */
package com.belrero.syjjxcy;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.common.CommonMethod;
import com.belrero.syjjxcy.common.Constants;
import com.belrero.syjjxcy.common.GxyxyApplication;
import com.belrero.syjjxcy.util.ImageRotateUtil;
import com.belrero.syjjxcy.util.JsonParser;
import com.belrero.syjjxcy.util.UrlUtil;
import com.belrero.syjjxcy.webserver.UserUploadWS;
import com.belrero.util.DensityHelper;
import com.belrero.util.DialogHelper;
import com.belrero.util.ImageUtil;
import com.belrero.util.JsonUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Executors;

import org.jivesoftware.smack.util.Base64;
import org.json.JSONObject;

public class BaoZhangActivity extends BaseActivity {

	/**
	 * Each slot holds one photo as Base64 JPEG text and stays empty while unused; imagedata is
	 * built from them only at submission.
	 */
	private String imgString1 = "", imgString2 = "", imgString3 = "", imagedata;

	private LinearLayout goneLayout;
	private EditText etAddress, etAccident;
	private ImageView ivAdd1, ivAdd2, ivAdd3;
	private Button btnSend;
	private SpeechRecognizer mIat;
	private EditText etName;
	private EditText etPhone;
	/**
	 * Latitude and longitude as text from the latest location fix; they stay null until the first
	 * fix and are sent as empty strings until then.
	 */
	private String la, lo;
	ImageView clickMap,ivSpeak;
	Spinner faultType;
	String typeText;
	private ArrayAdapter<String> typeAdapter; 
	/**
	 * Set when the map screen is opened, so the next onResume knows to take the address chosen
	 * there.
	 */
	boolean mapChoose;
	/**
	 * Parallel to type1: the spinner shows the labels by position, and the code at the same
	 * position in type1 is what gets uploaded.
	 */
	private String[] type={"设施占道","设施破损","断电","其他"};
	private String[] type1={"311","312","313","314"};

	/**
	 * Request codes that let onActivityResult tell a gallery pick from a camera capture.
	 */
	private static final int PHOTO_PICKED_WITH_DATA = 3021;
	private static final int CAMERA_WITH_DATA = 3023;
	private File mCurrentPhotoFile;// 照相机拍照得到的图片

	/**
	 * Camera photos are written under DCIM/Camera on external storage; the path is computed once,
	 * when the class loads.
	 */
	private static final File PHOTO_DIR = new File(
			Environment.getExternalStorageDirectory().getAbsolutePath()
					+ "/DCIM/Camera");
	/**
	 * Slot, 0 to 2, that the next picked or captured photo fills; the click listener sets it
	 * before the picker dialog opens.
	 */
	private int imgindex;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayoutWithoutTitle(R.layout.activity_baozhang);
		mapChoose = false;
		mIat = SpeechRecognizer.createRecognizer(BaoZhangActivity.this, new InitListener() {
			
			@Override
			public void onInit(int arg0) {
				
			}
		});
		btnSend = (Button) findViewById(R.id.btnSend);
		ivAdd1 = (ImageView) findViewById(R.id.ivAdd1);
		ivAdd2 = (ImageView) findViewById(R.id.ivAdd2);
		ivAdd3 = (ImageView) findViewById(R.id.ivAdd3);
		etAddress = (EditText) findViewById(R.id.etAddress);
		etName = (EditText) findViewById(R.id.safeguard);
		etPhone = (EditText) findViewById(R.id.tel_phone);
		clickMap = (ImageView) findViewById(R.id.map_click);
		ivSpeak = (ImageView) findViewById(R.id.speak_click);
		
		goneLayout = (LinearLayout) findViewById(R.id.goneLayout);
		etAccident = (EditText) findViewById(R.id.etAccident);
		faultType = (Spinner) findViewById(R.id.fault_type);
		
		typeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, type);
		typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		faultType.setAdapter(typeAdapter);
		faultType.setOnItemSelectedListener(selectListener);

		clickMap.setOnClickListener(clickListener);
		btnSend.setOnClickListener(clickListener);
		ivAdd1.setOnClickListener(clickListener);
		ivAdd2.setOnClickListener(clickListener);
		ivAdd3.setOnClickListener(clickListener);
		ivSpeak.setOnClickListener(clickListener);
		
		// Gives the upload a category code even before the spinner reports a selection.
		typeText=type1[0];
	}
	
	AdapterView.OnItemSelectedListener selectListener=new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// For example, choosing position 3 sets typeText to "314" and, because it is the last
			// entry, shows goneLayout; any other position hides it.
			typeText=type1[position];
			if(position==type1.length-1){
				goneLayout.setVisibility(View.VISIBLE);
			}else{
				goneLayout.setVisibility(View.GONE);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		// Only a return from the map screen copies the shared address, and the flag is then
		// cleared so later resumes, such as a return from the camera, leave the typed address
		// alone.
		if(mapChoose){
			if(GxyxyApplication.baozhangAddress!=null){
				etAddress.setText(GxyxyApplication.baozhangAddress);
			}else{
				etAddress.setText("");
			}
			mapChoose = false;
		}
		// Location is restarted on every resume, so la and lo follow the latest fix.
		startLocation();
	}

	@Override
	protected void onLocation(BDLocation location) {
		super.onLocation(location);
		la = location.getLatitude() + "";
		lo = location.getLongitude() + "";
	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btnSend) {
				submit();
			} else if (v.getId() == R.id.ivAdd1) {
				imgindex = 0;
				doPickPhotoAction();
			} else if (v.getId() == R.id.ivAdd2) {
				imgindex = 1;
				doPickPhotoAction();
			} else if (v.getId() == R.id.ivAdd3) {
				imgindex = 2;
				doPickPhotoAction();
			}else if(v.equals(clickMap)){
				// The extra tells the map screen which activity opened it.
				mapChoose = true;
				startActivity(new Intent(BaoZhangActivity.this,MapChooseLocationActivity.class).
						putExtra("from", BaoZhangActivity.this.getClass().getSimpleName()));
			}else if(v.getId() == R.id.speak_click){
				showXunFeiDialog(BaoZhangActivity.this);
			}
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void showXunFeiDialog(Context context) {
		RecognizerDialog isrDialog = new RecognizerDialog(context,new InitListener() {
			
			@Override
			public void onInit(int arg0) {
				
			}
		});
		// setParam configures mIat, the recognizer created in onCreate.
		setParam();
		isrDialog.setListener(recoListener);
		isrDialog.show();
	}

	RecognizerDialogListener recoListener = new RecognizerDialogListener() {

		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			// Each recognition result is parsed to plain text and appended, so several results
			// build up in the address field.
			String text = JsonParser.parseIatResult(results.getResultString());
			etAddress.append(text);
			etAddress.setSelection(text.length());
		}

		@Override
		public void onError(SpeechError error) {
			showLongToast(error.getPlainDescription(true));
		}
	};

	@SuppressLint("SdCardPath")
	public void setParam() {
		mIat.setParameter("language", "zh_cn");
		mIat.setParameter("accent", "mandarin");
		mIat.setParameter("vad_bos", "4000");
		mIat.setParameter("vad_eos", "1000");
		mIat.setParameter("asr_ptt", "1");
		mIat.setParameter("asr_audio_path",  "/sdcard/iflytek/wavaudio.pcm");
	}

	private void submit() {
		// Checks run in order: a blank address is reported first, and the photo check runs only
		// once an address is present.
		if (etAddress.getText().toString().trim().equals("")) {
			showShortToast("请输入你的地址");
		} else if (TextUtils.isEmpty(imgString1)
				&& TextUtils.isEmpty(imgString2)
				&& TextUtils.isEmpty(imgString3)) {
			showShortToast("请至少上传一张照片");
		} else {
			// Slots keep their positions in the joined string; with only the second photo set,
			// imagedata is ";" followed by that photo and another ";".
			imagedata = imgString1 + ";" + imgString2 + ";" + imgString3;
			// Each submission runs its task on a newly created cached thread pool.
			new UpLoadBaoZhang().executeOnExecutor(Executors
					.newCachedThreadPool());
		}
	}

	private void doPickPhotoAction() {
		/* 使用自定义的Dialog */
		Context dialogContext = new ContextThemeWrapper(this,
				android.R.style.Theme_Light);
		String cancel = "返回";
		String[] choices = new String[2];
		choices[0] = "直接拍照";
		choices[1] = "从相册中选择";
		final ListAdapter adapter = new ArrayAdapter<String>(dialogContext,
				android.R.layout.simple_list_item_1, choices);
		final AlertDialog.Builder builder = new AlertDialog.Builder(
				dialogContext);
		builder.setTitle("请选择");
		// No entry is preselected (-1); tapping an entry dismisses the dialog and then acts on its
		// index: 0 takes a photo if external storage is mounted, and 1 opens the gallery.
		builder.setSingleChoiceItems(adapter, -1,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						switch (which) {
						case 0: {
							String status = Environment.getExternalStorageState();
							if (status.equals(Environment.MEDIA_MOUNTED)) {
								doTakePhoto();// 用户点击了从照相机获取
								
							} else {
								showShortToast("没有SD卡");
							}
							break;
						}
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
	 * 从相册获取图片
	 */
	protected void doPickPhotoFromGallery() {
		try {
			final Intent intent = getPhotoPickIntent();
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (final ActivityNotFoundException e) {
			Toast.makeText(this, "找不到相册", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 封装打开相册程序
	 */
	public Intent getPhotoPickIntent() {
		final Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		// The gallery returns a content Uri, which onActivityResult resolves to a file path
		// through UrlUtil.getPath.
		intent.putExtra("return-data", false);
		return intent;
	}

	/**
	 * 拍照获取图片
	 */
	protected void doTakePhoto() {
		try {
			PHOTO_DIR.mkdirs();// 创建照片的存储目录
			// The file name is kept in Constants.path as well as in mCurrentPhotoFile, so
			// onActivityResult can rebuild the file when the field is null.
			Constants.path = getPhotoFileName();// 给新照的照片文件命名
			mCurrentPhotoFile = new File(PHOTO_DIR, Constants.path);
			if (!mCurrentPhotoFile.exists()) {
				try {
					// The empty file is created before the camera opens; a failure here is only
					// logged, and the camera is still launched.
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

	/**
	 * 封装调用照相机的intent
	 */
	public Intent getTakePickIntent(File f) {
		final Intent intent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE, null);
		// The camera writes its full image to mCurrentPhotoFile through EXTRA_OUTPUT instead of
		// returning it in the result Intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
		intent.putExtra("return-data", false);
		return intent;
	}

	/**
	 * 处理返回的图片
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case PHOTO_PICKED_WITH_DATA:
			// A gallery result is used whenever it carries data; resultCode is not checked.
			if (data != null) {
				Uri mImageCaptureUri = data.getData();
				String img_path = UrlUtil.getPath(this, mImageCaptureUri);
				setImg(img_path);
			}
			break;
		case CAMERA_WITH_DATA:
			// 0 is Activity.RESULT_CANCELED, so a cancelled capture leaves the slot as it was.
			if (resultCode != 0 ) {
				// 生成新照片的文件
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

	@SuppressLint("SimpleDateFormat")
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		// Produces "IMG_" followed by fourteen digits for year, month, day, hour, minute and
		// second, so captures within the same second get the same name.
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMddHHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	/**
	 * Static helper; doPickPhotoAction repeats the same mounted check inline.
	 */
	public static boolean isHasSdcard() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	private void setImg(String url) {
		final File flie = new File(url);
		// A file that cannot be decoded leaves the current slot unchanged and only shows a toast.
		Bitmap bitmap = ImageUtil.decodeFile(flie);
		if (bitmap == null) {
			showShortToast("图片读取失败");
			return;
		}
		try {
			// If rotation throws, the failure is logged and the unrotated bitmap is used.
			bitmap = ImageRotateUtil.rotateBitmap(bitmap, url);
		} catch (Exception e1) {
			e1.printStackTrace();
			System.out.println("图片旋转失败");
		}
		ByteArrayOutputStream bao = new ByteArrayOutputStream();
		// The upload copy is the whole bitmap recompressed as JPEG at quality 90.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bao);
		byte[] ba = bao.toByteArray();		
		// The preview is a separate bitmap, decoded from the bitmap's bytes with sampling toward
		// an 82dp by 82dp size for the slot's view.
		Bitmap bmp = ImageUtil.decodeSampledBitmapFromByte(
				ImageUtil.Bitmap2Bytes(bitmap),
				DensityHelper.dip2px(BaoZhangActivity.this, 82.0F),
				DensityHelper.dip2px(BaoZhangActivity.this, 82.0F));

		// An index outside 0 to 2 stores nothing and shows no preview.
		if (imgindex == 0) {
			imgString1 = Base64.encodeBytes(ba);
			ivAdd1.setImageBitmap(bmp);
		} else if (imgindex == 1) {
			imgString2 = Base64.encodeBytes(ba);
			ivAdd2.setImageBitmap(bmp);
		} else if (imgindex == 2) {
			imgString3 = Base64.encodeBytes(ba);
			ivAdd3.setImageBitmap(bmp);
		}
	}

	private void clearData() {
		etAddress.setText("");
		imgString1 = "";
		imgString2 = "";
		imgString3 = "";
		// After a successful upload, typeText is re-read from the spinner's current position; the
		// name, phone and description fields keep their text.
		typeText = type1[faultType.getSelectedItemPosition()];
		ivAdd1.setImageBitmap(null);
		ivAdd2.setImageBitmap(null);
		ivAdd3.setImageBitmap(null);
		ivAdd1.setBackgroundResource(R.drawable.ic_add);
		ivAdd2.setBackgroundResource(R.drawable.ic_add);
		ivAdd3.setBackgroundResource(R.drawable.ic_add);
	}

	// 提交报障
	class UpLoadBaoZhang extends AsyncTask<String, JSONObject, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {
			// Runs off the main thread and sends the device id, category code, address, joined
			// photos, coordinates, name, phone and description in one call.
			String totaldeviceid = CommonMethod.getAppSysDeviceUID(BaoZhangActivity.this);
			UserUploadWS userUploadWS = new UserUploadWS(BaoZhangActivity.this);
			JSONObject json = userUploadWS.submitBaoZhang(totaldeviceid,
					typeText, etAddress.getText().toString().trim(),
					imagedata, la == null ? "" : la, lo == null ? "" : lo,etName.getText().toString().trim(),
					etPhone.getText().toString().trim(),etAccident.getText().toString().trim());
			return json;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeIOSProgressDialog();
			// On success the form is cleared; otherwise a null result is reported as a network
			// error, and a non-null one shows its "msg" field.
			if (JsonUtil.GetJsonStatu(result)) {
				DialogHelper.showTost(BaoZhangActivity.this, "报障成功！");
				clearData();
			} else {
				if (result == null) {
					DialogHelper.showTost(BaoZhangActivity.this, "网络错误，请重试");
				} else {
					DialogHelper.showTost(BaoZhangActivity.this, JsonUtil.GetString(result, "msg"));
				}
			}
		}

		@Override
		protected void onPreExecute() {
			// The progress dialog opened here is closed first thing in onPostExecute, whatever the
			// outcome.
			DialogHelper.showIOSProgressDialog("正在上报...",BaoZhangActivity.this);
			super.onPreExecute();
		}
	}
}
