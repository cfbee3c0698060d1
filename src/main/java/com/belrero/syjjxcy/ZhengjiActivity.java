/*
 * Collects a traffic-signal suggestion and posts it in the background. The suggestion holds a text
 * description (typed or dictated through the speech dialog), up to three photos from the camera or
 * gallery, and the device location. Creating the activity starts location lookup, and onLocation
 * later stores the converted coordinates and address. Tapping a photo slot records imgindex before
 * the picker opens, so onActivityResult and setImg know which slot's Base64 string and thumbnail
 * to fill. Send joins the filled slots with ';' and hands everything to submitTask, whose success
 * callback clears the form.
 */
package com.belrero.syjjxcy;

import android.annotation.SuppressLint;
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
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.common.Constants;
import com.belrero.syjjxcy.common.GxyxyApplication;
import com.belrero.syjjxcy.util.ImageRotateUtil;
import com.belrero.syjjxcy.util.JUtil;
import com.belrero.syjjxcy.util.JsonParser;
import com.belrero.syjjxcy.util.UrlUtil;
import com.belrero.syjjxcy.webserver.UserUploadWS;
import com.belrero.util.DensityHelper;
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

public class ZhengjiActivity extends BaseActivity {
	EditText etDes;
	ImageView ivAdd1, ivAdd2, ivAdd3, ivSpeak;
	Button btnSend;
	/**
	 * lat, lon and occplace stay null until the first onLocation call. imgString1 to imgString3
	 * hold the Base64 JPEG for each photo slot, and imagedata is their joined form built on Send.
	 */
	String lat, lon, occplace, imgString1,
			imgString2, imgString3, imagedata, eventsubtype;
	/**
	 * Created in init; setParam writes its dictation parameters each time the speech dialog is
	 * opened.
	 */
	private SpeechRecognizer mIat;// 语音识别器

	/**
	 * Set by doTakePhoto. If it is null when the camera returns, onActivityResult rebuilds it from
	 * Constants.path.
	 */
	private File mCurrentPhotoFile;// 照相机拍照得到的文件

	/**
	 * Request codes let onActivityResult tell a gallery result from a camera result.
	 */
	private static final int PHOTO_PICKED_WITH_DATA = 3021;// 相册
	private static final int CAMERA_WITH_DATA = 3023;// 照相机

	// 图片存放的目录
	private static final File PHOTO_DIR = new File(Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/DCIM/Camera");

	/**
	 * Values 0, 1 and 2 map to ivAdd1, ivAdd2 and ivAdd3. The click handler sets it before the
	 * picker opens.
	 */
	private int imgindex = 0;// 上传的是第几张图片

	/**
	 * Latest submission; submit cancels it if it is still running before starting a new one.
	 */
	submitTask task;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_zhengji);
		setTitle("交通信号意见征集");

		// Views, listeners and the recognizer are set up on every create, including recreation
		// from saved state.
		init();
		Log.e("baoliaoactivity", "activity oncreate");
	}

	private void init() {
		mIat = SpeechRecognizer.createRecognizer(this, new InitListener() {

			@Override
			public void onInit(int arg0) {
			}
		});
		etDes = (EditText) findViewById(R.id.etDes);

		btnSend = (Button) findViewById(R.id.btnSend);
		ivSpeak = (ImageView) findViewById(R.id.ivSpeak);

		ivAdd1 = (ImageView) findViewById(R.id.ivAdd1);
		ivAdd2 = (ImageView) findViewById(R.id.ivAdd2);
		ivAdd3 = (ImageView) findViewById(R.id.ivAdd3);

		btnSend.setOnClickListener(clickListener);
		ivAdd1.setOnClickListener(clickListener);
		ivAdd2.setOnClickListener(clickListener);
		ivAdd3.setOnClickListener(clickListener);
		ivSpeak.setOnClickListener(clickListener);

		// The location result arrives later in onLocation, which closes the progress dialog shown
		// on the next line.
		startLocation();
		showIOSProgressDialog("正在确定您的位置...");
	}

	@SuppressLint("SdCardPath")
	public void setParam() {
		mIat.setParameter("language", "zh_cn");

		mIat.setParameter("accent", "mandarin");

		// 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
		mIat.setParameter("vad_bos", "4000");

		// 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入，
		// 自动停止录音
		mIat.setParameter("vad_eos", "1000");

		// 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
		mIat.setParameter("asr_ptt", "1");

		// 设置音频保存路径
		mIat.setParameter("asr_audio_path",
				"/sdcard/iflytek/wavaudio.pcm");
	}

	/**
	 * Builds a new RecognizerDialog on each call; recognized text is delivered to recoListener.
	 */
	public void showXunFeiDialog(Context context) {

		// 初始化听写Dialog
		RecognizerDialog isrDialog = new RecognizerDialog(context,
				new InitListener() {
					@Override
					public void onInit(int arg0) {
					}
				});
		setParam();// 设置参数

		isrDialog.setListener(recoListener);
		isrDialog.show();
	}

	/**
	 * Each recognized piece is parsed from the result JSON and appended to the existing
	 * description rather than replacing it.
	 */
	RecognizerDialogListener recoListener = new RecognizerDialogListener() {
		@Override
		public void onResult(RecognizerResult arg0, boolean arg1) {
			String text = JsonParser.parseIatResult(arg0.getResultString());

			etDes.append(text);
			etDes.setSelection(text.length());
		}

		@Override
		public void onError(SpeechError error) {
			// Recognition errors only show a toast; the text typed so far is kept.
			showLongToast(error.getPlainDescription(true));
		}
	};

	@Override
	protected void onLocation(BDLocation location) {
		super.onLocation(location);
		closeIOSProgressDialog();

		// 百度坐标转换为GPS坐标
		LatLng poits = JUtil.convertBaiduToGPS(new LatLng(location.getLatitude(),
				location.getLongitude()));

		// Coordinates are stored as decimal strings, for example 41.8 becomes "41.8", because the
		// upload call takes strings.
		lat = poits.latitude + "";
		lon = poits.longitude + "";
		occplace = location.getAddrStr();
	}

	/**
	 * If an earlier submission is still RUNNING it is cancelled first, so at most one result
	 * updates the form.
	 */
	private void submit(String content, String lat, String lng,
			String userAccount, String address, String picDataSplit) {
		if (task != null && task.getStatus() == AsyncTask.Status.RUNNING)
			task.cancel(true);
		// Argument order matters: submitTask reads these back by position as para[0] to para[5].
		task = new submitTask(content, lat, lng, userAccount, address,
				picDataSplit);
		// A fresh cached thread pool is created on every call rather than using AsyncTask's
		// default serial executor.
		task.executeOnExecutor(Executors.newCachedThreadPool());
	}

	/**
	 * Called after a successful submission. Location fields are left untouched, so the next
	 * suggestion reuses the last known position.
	 */
	private void clearData() {
		etDes.setText("");
		imgString1 = "";
		imgString2 = "";
		imgString3 = "";
		eventsubtype = "";

		ivAdd1.setImageBitmap(null);
		ivAdd2.setImageBitmap(null);
		ivAdd3.setImageBitmap(null);

		ivAdd1.setBackgroundResource(R.drawable.ic_add);
		ivAdd2.setBackgroundResource(R.drawable.ic_add);
		ivAdd3.setBackgroundResource(R.drawable.ic_add);
	}

	/**
	 * 打开图片资源 相机和相册
	 */

	private void doPickPhotoAction() {

		// The Light theme wrapper styles the chooser dialog independently of the activity's own
		// theme.
		final Context dialogContext = new ContextThemeWrapper(this,
				android.R.style.Theme_Light);
		String cancel = "返回";
		String[] choices;
		choices = new String[2];
		choices[0] = "直接拍照";
		choices[1] = "从相册中选择";

		final ListAdapter adapter = new ArrayAdapter<String>(dialogContext,
				android.R.layout.simple_list_item_1, choices);
		final AlertDialog.Builder builder = new AlertDialog.Builder(
				dialogContext);
		builder.setTitle("请选择");
		// -1 means no item is pre-checked. Picking either choice dismisses the dialog before
		// launching the next screen.
		builder.setSingleChoiceItems(adapter, -1,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						switch (which) {
						case 0: {
							String status = Environment
									.getExternalStorageState();
							// The camera path needs mounted external storage because the photo is
							// written under PHOTO_DIR.
							if (status.equals(Environment.MEDIA_MOUNTED)) {
								doTakePhoto();// 用户点击了从照相机获取
							} else {
								showShortToast("没有SD卡");
							}
						}
							break;
						case 1:
							doPickPhotoFromGallery();// 从相册中去获取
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
	 * 拍照获取图片
	 */
	protected void doTakePhoto() {
		try {
			// The timestamped name is also stored in the static Constants.path, so the file can be
			// located again if mCurrentPhotoFile is lost.
			PHOTO_DIR.mkdirs();// 创建照片的存储目录
			Constants.path = getPhotoFileName();// 给新照的照片文件命名
			mCurrentPhotoFile = new File(PHOTO_DIR, Constants.path);

			if (!mCurrentPhotoFile.exists()) {
				try {
					// A failure to create the file is only logged; the camera is still launched
					// with that path.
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

	public static boolean isHasSdcard() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	public Intent getTakePickIntent(File f) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
		// The output URI is taken from the field mCurrentPhotoFile, which the only caller sets to
		// the same file it passes in. The camera writes the full image there, and the returned
		// Intent data is not read.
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

	/**
	 * 相册中获取照片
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
		// The picked content Uri is turned into a file path by UrlUtil.getPath in
		// onActivityResult.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		intent.putExtra("return-data", true);
		return intent;
	}

	/**
	 * Decodes the file and tries to rotate it; if rotation fails, the unrotated bitmap is kept. It
	 * then re-encodes the image as JPEG bytes for upload and builds a 100dp thumbnail. Both
	 * results go to the slot chosen by imgindex.
	 */
	private void setImg(String img_path) {
		File file = new File(img_path);
		Bitmap mBitmap = ImageUtil.decodeFile(file);

		try {
			mBitmap = ImageRotateUtil.rotateBitmap(mBitmap, img_path);
		} catch (Exception ex) {
			ex.printStackTrace();
			System.out.println("图片旋转失败");
		}

		ByteArrayOutputStream bao = new ByteArrayOutputStream();
		// Quality 100 keeps the upload as close to the decoded bitmap as JPEG allows; these bytes
		// become the Base64 slot string.
		mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bao);// 压缩
		byte[] ba = bao.toByteArray();// 这里输出要上传的图片

		// The thumbnail is sampled separately from the upload bytes, so the preview size does not
		// affect what is sent.
		Bitmap bmp = ImageUtil.decodeSampledBitmapFromByte(
				ImageUtil.Bitmap2Bytes(mBitmap),
				DensityHelper.dip2px(this, 100),
				DensityHelper.dip2px(this, 100));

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

	/***
	 * 拍照或从相册选好照片时，用来处理其操作结果
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case PHOTO_PICKED_WITH_DATA: {// 调用Gallery返回的
			// The gallery branch checks only for returned data, not resultCode.
			if (data != null) {
				Uri uri = data.getData();
				String img_path = UrlUtil.getPath(this, uri);
				setImg(img_path);
			}
		}
			break;

		case CAMERA_WITH_DATA: {// 照相机程序返回的
			// Any result other than RESULT_CANCELED is treated as a taken photo, and the file at
			// mCurrentPhotoFile is read.
			if (resultCode != RESULT_CANCELED) {
				if (mCurrentPhotoFile == null)
					mCurrentPhotoFile = new File(PHOTO_DIR, Constants.path);
				setImg(mCurrentPhotoFile.getPath());
			}
		}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.e("baoliaoactivity", "activity ondestroy");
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

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btnSend) {
				// Only non-empty slots are joined, with no empty segments. With slots 1 and 3
				// filled, the result is "A;C"; with none filled, it is "".
				imagedata = "";
				if (!TextUtils.isEmpty(imgString1)) {
					imagedata = imgString1;
				}
				if (!TextUtils.isEmpty(imgString2)) {
					if (imagedata.length() != 0) {
						imagedata = imagedata + ";" + imgString2;
					} else {
						imagedata = imgString2;
					}
				}
				if (!TextUtils.isEmpty(imgString3)) {
					if (imagedata.length() != 0) {
						imagedata = imagedata + ";" + imgString3;
					} else {
						imagedata = imgString3;
					}
				}

				// The account is "" when no user is logged in. lat, lon and occplace may still be
				// null if no location has arrived yet.
				submit(etDes.getText().toString(), lat, lon,
						GxyxyApplication.userinfo != null ? GxyxyApplication.userinfo
								.getUserAccount() : "", occplace, imagedata);
			} else if (v.getId() == R.id.ivAdd1) {
				// Picking a new image for a slot that already has one overwrites that slot's
				// string and thumbnail.
				imgindex = 0;
				doPickPhotoAction();
			} else if (v.getId() == R.id.ivAdd2) {
				imgindex = 1;
				doPickPhotoAction();
			} else if (v.getId() == R.id.ivAdd3) {
				imgindex = 2;
				doPickPhotoAction();
			} else if (v.getId() == R.id.ivSpeak) {
				showXunFeiDialog(ZhengjiActivity.this);
			}
		}
	};

	/**
	 * The six strings are captured in the constructor. doInBackground ignores its own params
	 * because submit calls executeOnExecutor with no arguments.
	 */
	class submitTask extends AsyncTask<String, String, JSONObject> {
		String[] para;

		public submitTask(String... params) {
			para = params;
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			// Runs off the UI thread. Positions are content, lat, lng, user account, address and
			// joined image data.
			return new UserUploadWS(ZhengjiActivity.this).submitSuggestion(
					para[0], para[1], para[2], para[3], para[4], para[5]);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// A result that passes GetJsonStatu counts as success and clears the form. A null
			// result shows a network error; otherwise the server's "msg" is shown. The progress
			// dialog is closed in every branch.
			if (JsonUtil.GetJsonStatu(result)) {
				showLongToast("提交成功！");
				clearData();
			} else if (result == null) {
				showShortToast("网络错误，请重试");
			} else
				showShortToast(JsonUtil.GetString(result, "msg"));
			closeIOSProgressDialog();
		}

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground, so the dialog is visible for the whole
			// upload.
			showIOSProgressDialog("正在提交...");
			super.onPreExecute();
		}
	}
}
