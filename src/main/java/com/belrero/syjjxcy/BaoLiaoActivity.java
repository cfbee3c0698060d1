/*
 * Builds a traffic-report screen. The user picks one of eight categories in a grid, types or
 * dictates a description, and attaches up to three photos from the camera or gallery. init wires
 * the click handlers and starts location, and onLocation fills lat, lon and occplace. The send
 * handler passes those fields, a category code and the photos to submit. setImg re-encodes each
 * photo to Base64 into the slot chosen by imgindex, and the send handler joins the filled slots
 * with semicolons. A background task uploads the report, and on success clearData resets the form.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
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
import com.belrero.syjjxcy.adapter.BaoliaoGvAdapter;
import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.common.CommonMethod;
import com.belrero.syjjxcy.common.Constants;
import com.belrero.syjjxcy.common.GxyxyApplication;
import com.belrero.syjjxcy.util.ImageRotateUtil;
import com.belrero.syjjxcy.util.JUtil;
import com.belrero.syjjxcy.util.JsonParser;
import com.belrero.syjjxcy.util.UrlUtil;
import com.belrero.syjjxcy.webserver.UserUploadWS;
import com.belrero.util.ActivityUtil;
import com.belrero.util.DensityHelper;
import com.belrero.util.ImageUtil;
import com.belrero.util.JsonUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import org.jivesoftware.smack.util.Base64;
import org.json.JSONObject;

public class BaoLiaoActivity extends BaseActivity {

	/**
	 * Folder for camera shots. doTakePhoto creates it, and onActivityResult rebuilds the photo
	 * path from it and Constants.path when mCurrentPhotoFile is null.
	 */
	private static final File PHOTO_DIR = new File(Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/DCIM/Camera");
	EditText etDes;
	Button btnSend;
	ImageView mapClick,ivAdd1, ivAdd2, ivAdd3, ivSpeak;
	GridView gridview;
	/**
	 * One map per grid cell with "ItemImage", "ItemText" and "isCheck". After start-up or any grid
	 * click exactly one cell holds "1"; after clearData none does. The send handler reads this
	 * list to pick the category code.
	 */
	ArrayList<HashMap<String, Object>> meumList;
	BaoliaoGvAdapter saItem;
	/**
	 * Latest upload task, kept so submit can cancel one that is still running.
	 */
	submitTask task;
	/**
	 * lat, lon and occplace are set only in onLocation, so they stay null if no fix arrived before
	 * sending. imgString1 to imgString3 hold one Base64 JPEG per photo slot, and null or empty
	 * marks an unused slot.
	 */
	String lat, lon, occplace, eventsubtype, imagedata,imgString1, imgString2, imgString3;

	/**
	 * Request codes that let onActivityResult tell a gallery pick from a camera shot.
	 */
	private static final int PHOTO_PICKED_WITH_DATA = 3021;
	private static final int CAMERA_WITH_DATA = 3023;

	/**
	 * File handed to the camera app; onActivityResult reads the new photo back from this path.
	 */
	private File mCurrentPhotoFile;

	/**
	 * Photo slot (0, 1 or 2) that the next picked image fills. It is set before the picker opens
	 * because the image only arrives later in onActivityResult.
	 */
	private int imgindex;
	/**
	 * True only while the map chooser is open, so onResume copies the chosen address just once, on
	 * return from that screen.
	 */
	boolean mapChoose;
	// 语音听写对象
	private SpeechRecognizer mIat;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_baoliao);
		setTitle("路况报料");
		setRightBtn("", R.drawable.iconlist);
		init();
		mapChoose = false;
		Log.e("baoliaoactivity", "activity oncreate");

	}

	@Override
	protected void onRightClick(View v) {
		super.onRightClick(v);
		ActivityUtil.openActivity(this, BaoliaoFeedbackActivity.class);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A null address clears the description instead of leaving the old text; the flag is reset
		// so later resumes keep what the user typed.
		if(mapChoose){
			if(GxyxyApplication.baoliaoAddress!=null)
				etDes.setText(GxyxyApplication.baoliaoAddress);
			else
				etDes.setText("");
			mapChoose=false;
		}
	}

	private void init() {
		// Recognizer created once here; setParam reconfigures it each time the dictation dialog
		// opens.
		mIat = SpeechRecognizer.createRecognizer(this, new InitListener() {

			@Override
			public void onInit(int cnt) {
			}
		});
		gridview = (GridView) findViewById(R.id.GridView);
		etDes = (EditText) findViewById(R.id.etDes);
		btnSend = (Button) findViewById(R.id.btnSend);
		mapClick=(ImageView)findViewById(R.id.map_click);
		ivSpeak = (ImageView) findViewById(R.id.ivSpeak);
		ivAdd1 = (ImageView) findViewById(R.id.ivAdd1);
		ivAdd2 = (ImageView) findViewById(R.id.ivAdd2);
		ivAdd3 = (ImageView) findViewById(R.id.ivAdd3);
		btnSend.setOnClickListener(clickListener);
		ivAdd1.setOnClickListener(clickListener);
		ivAdd2.setOnClickListener(clickListener);
		ivAdd3.setOnClickListener(clickListener);
		ivSpeak.setOnClickListener(clickListener);
		mapClick.setOnClickListener(clickListener);

		meumList = new ArrayList<HashMap<String, Object>>();
		// Cell order is fixed by the switch index, and the hint switch in the click listener
		// relies on that same order.
		for (int i = 0; i < 8; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			switch (i) {
			case 0:
				map.put("ItemImage", "ic_baoliao_yongdu_gv");// 图像资源名
				map.put("ItemText", "拥堵");
				break;
			case 1:
				map.put("ItemImage", "ic_baoliao_shigu_gv");// 图像资源名
				map.put("ItemText", "事故");
				break;
			case 2:
				map.put("ItemImage", "ic_baoliao_yisha_gv");// 图像资源名
				map.put("ItemText", "遗洒");
				break;
			case 3:
				map.put("ItemImage", "ic_baoliao_jishui_gv");// 图像资源名
				map.put("ItemText", "积水");
				break;
			case 4:
				map.put("ItemImage", "ic_baoliao_shigong_gv");// 图像资源名
				map.put("ItemText", "施工");
				break;
			case 5:
				map.put("ItemImage", "ic_baoliao_guanzhi_gv");// 图像资源名
				map.put("ItemText", "管制");
				break;
			case 6:
				map.put("ItemImage", "ic_baoliao_aa_gv");// 图像资源名
				map.put("ItemText", "设施");
				break;
			case 7:
				map.put("ItemImage", "ic_baoliao_jubao_gv");// 图像资源名
				map.put("ItemText", "举报");
				break;
			}
			// First category is preselected so a send without touching the grid still has a
			// category.
			if (i == 0) {
				map.put("isCheck", "1");
			} else {
				map.put("isCheck", "0");
			}

			meumList.add(map);
		}
		saItem = new BaoliaoGvAdapter(this, meumList);
		gridview.setAdapter(saItem);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Single selection: the clicked position gets "1" and all others "0", then
				// notifyDataSetChanged redraws the grid.
				for (int i = 0; i < meumList.size(); i++) {
					Map<String, Object> map = meumList.get(i);
					if (i == position) {
						map.put("isCheck", "1");
					} else {
						map.put("isCheck", "0");
					}
				}
				switch (position) {
				case 0:
					etDes.setHint("位置，行驶方向及拥堵情况的简要说明");
					break;
				case 1:
					etDes.setHint("位置，行驶方向及事故事件的简要说明");
					break;
				case 2:
					etDes.setHint("位置，行驶方向及遗洒事件的简要说明");
					break;
				case 3:
					etDes.setHint("位置，行驶方向及积水情况的简要说明");
					break;
				case 4:
					etDes.setHint("位置，行驶方向及施工事件的简要说明");
					break;
				case 5:
					etDes.setHint("位置，行驶方向及管制事件的简要说明");
					break;
				case 6:
					etDes.setHint("位置，行驶方向及和设施相关的简要说明");
					break;
				case 7:
					etDes.setHint("请输入你要举报的内容");
					break;
				}
				saItem.notifyDataSetChanged();
			}
		});
		// The progress dialog shown next stays up until onLocation closes it on the first fix.
		startLocation();
		showIOSProgressDialog("正在确定您的位置...");
	}
	/**
	 * Sets language, accent, detection timing and audio-save options on the shared recognizer. It
	 * is called before every dialog, so each session uses these values.
	 */
	@SuppressLint("SdCardPath") public void setParam(){
		mIat.setParameter("language", "zh_cn");	//设置语言
		mIat.setParameter("accent","mandarin");
	    mIat.setParameter("vad_bos", "4000");
		mIat.setParameter("vad_eos", "1000");
		mIat.setParameter("asr_ptt", "1");
		mIat.setParameter("asr_audio_path", "/sdcard/iflytek/wavaudio.pcm");
	}
	//xunfei yuyin shibie
	RecognizerDialogListener recoListener = new RecognizerDialogListener() {
		
		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			// Each result is parsed from its JSON string and appended, so dictation adds to
			// existing text rather than replacing it.
			String text = JsonParser.parseIatResult(results.getResultString());
			etDes.append(text);
			etDes.setSelection(text.length());
		}
		
		@Override
		public void onError(SpeechError error) {
			showLongToast(error.getPlainDescription(true));
		}
	};
	/**
	 * Builds a fresh dialog each time, and its results flow through recoListener into etDes.
	 */
	public void showXunFeiDialog(Context con){
		RecognizerDialog isrDialog = new RecognizerDialog(con,
				new InitListener() {
					
					@Override
					public void onInit(int code) {
					}
				});
		setParam();
		isrDialog.setListener(recoListener);
		isrDialog.show();
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if (v.getId() == R.id.btnSend) {

				// Finds the checked cell and maps its image name to a code, stopping at the first
				// match. If no cell is checked, eventsubtype keeps its old value: null before any
				// send, or "" after clearData, so the check below rejects the send.
				for (int i = 0; i < meumList.size(); i++) {
					HashMap<String, Object> map = meumList.get(i);
					if (map.get("isCheck").toString().equals("1")
							&& map.get("ItemImage").toString()
									.equals("ic_baoliao_yongdu_gv")) {
						eventsubtype = "301";
						break;
					}
					if (map.get("isCheck").toString().equals("1")
							&& map.get("ItemImage").toString()
									.equals("ic_baoliao_shigu_gv")) {
						eventsubtype = "302";
						break;
					}
					if (map.get("isCheck").toString().equals("1")
							&& map.get("ItemImage").toString()
									.equals("ic_baoliao_yisha_gv")) {
						eventsubtype = "303";
						break;
					}
					if (map.get("isCheck").toString().equals("1")
							&& map.get("ItemImage").toString()
									.equals("ic_baoliao_jishui_gv")) {
						eventsubtype = "304";
						break;
					}
					if (map.get("isCheck").toString().equals("1")
							&& map.get("ItemImage").toString()
									.equals("ic_baoliao_shigong_gv")) {
						eventsubtype = "305";
						break;
					}
					if (map.get("isCheck").toString().equals("1")
							&& map.get("ItemImage").toString()
									.equals("ic_baoliao_guanzhi_gv")) {
						eventsubtype = "306";
						break;
					}
					if (map.get("isCheck").toString().equals("1")
							&& map.get("ItemImage").toString()
									.equals("ic_baoliao_aa_gv")) {
						eventsubtype = "307";
						break;
					}
					if (map.get("isCheck").toString().equals("1")
							&& map.get("ItemImage").toString()
									.equals("ic_baoliao_jubao_gv")) {
						eventsubtype = "309";
						break;
					}
				}
				if (TextUtils.isEmpty(eventsubtype)) {
					showLongToast("请选择报料类型");
					return;
				}
				// At least one of the three slots must hold an image.
				if (TextUtils.isEmpty(imgString1) && TextUtils.isEmpty(imgString2) && TextUtils.isEmpty(imgString3)) {
					showLongToast("请至少上传一张照片");
					return;
				}
				// 多张照片的Base64字符串以“;”号分隔
				imagedata ="";
				// Only filled slots are joined. With slots 1 and 3 filled the result is "A;C",
				// with no empty entry between them; a single slot gives no separator.
				if (!TextUtils.isEmpty(imgString1)) {
					imagedata =  imgString1;
				}
				if(!TextUtils.isEmpty(imgString2)){
					if(imagedata.length()!=0)
						imagedata += ";" + imgString2;
					else
						imagedata =  imgString2;
				}
				if(!TextUtils.isEmpty(imgString3)){
					if(imagedata.length()!=0)
						imagedata += ";" + imgString3;
					else
						imagedata =  imgString3;
				}
				// Location fields may still be null here if no fix has arrived.
				submit(eventsubtype, occplace, imagedata, lon, lat, etDes.getText().toString());
			} else if (v.getId() == R.id.ivAdd1) {
				// Slot index is stored first because the picked image arrives asynchronously in
				// onActivityResult.
				imgindex = 0;
				doPickPhotoAction();

			} else if (v.getId() == R.id.ivAdd2) {
				imgindex = 1;
				doPickPhotoAction();

			} else if (v.getId() == R.id.ivAdd3) {
				imgindex = 2;
				doPickPhotoAction();

			} else if (v.getId() == R.id.ivSpeak) {
				showXunFeiDialog(BaoLiaoActivity.this);
			}else if (v.getId() == R.id.map_click) {
				// Flag is raised before leaving so the next onResume takes the chosen address.
				mapChoose=true;
				startActivity(new Intent(BaoLiaoActivity.this, MapChooseLocationActivity.class)
						.putExtra("from", BaoLiaoActivity.this.getClass().getSimpleName()));
			}

		}
	};

	@Override
	protected void onLocation(BDLocation location) {
		super.onLocation(location);
		closeIOSProgressDialog();
		// Converted coordinates are kept as strings, and the raw address string becomes occplace.
		LatLng poits = JUtil.convertBaiduToGPS(new LatLng(
				location.getLatitude(), location.getLongitude()));
		lat = poits.latitude + "";
		lon = poits.longitude + "";
		occplace = location.getAddrStr();
	}

	/**
	 * Takes its seven strings in the constructor and ignores execute's arguments. doInBackground
	 * passes them by position: device id, category, place, images, lon, lat, remark.
	 */
	class submitTask extends AsyncTask<String, String, JSONObject> {
		String[] para;

		public submitTask(String... params) {
			para = params;
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			UserUploadWS ws = new UserUploadWS(BaoLiaoActivity.this);
			return ws.uploadCongestionReport(para[0], para[1], para[2],
					para[3], para[4], para[5], para[6]);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// Success clears the whole form. On failure, a null result is shown as a network
			// error; otherwise the server's "msg" field is shown.
			if (JsonUtil.GetJsonStatu(result)) {
				showLongToast("报料成功！");
				clearData();
			} else {
				if (result == null) {
					showShortToast("网络错误，请重试");
				} else {
					showShortToast(JsonUtil.GetString(result, "msg"));
				}
			}
			// Closes the dialog that onPreExecute opened, on both outcomes.
			closeIOSProgressDialog();
		}

		@Override
		protected void onPreExecute() {
			showIOSProgressDialog("正在上报...");
			super.onPreExecute();
		}
	}

	private void submit(String eventsubtype, String occplace, String imagedata,
			String lon, String lat, String remark) {
		// Device id is read on the UI thread and becomes the first task parameter.
		String totaldeviceid = CommonMethod.getAppSysDeviceUID(this);

		// 如果上一个任务还在运行，先取消它
		if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
			task.cancel(true);
		}

		task = new submitTask(totaldeviceid, eventsubtype, occplace, imagedata,
				lon, lat, remark);
		// Each send gets its own cached thread pool rather than AsyncTask's default serial
		// executor.
		task.executeOnExecutor(Executors.newCachedThreadPool());
	}

	/**
	 * 清空所有选择和已填内容
	 */
	private void clearData() {
		// Unchecks every cell, so the user must pick a category again before the next send.
		for (int i = 0; i < meumList.size(); i++) {
			Map<String, Object> map = meumList.get(i);
			map.put("isCheck", "0");
		}
		saItem.notifyDataSetChanged();
		etDes.setText("");
		imgString1 = "";
		imgString2 = "";
		imgString3 = "";
		eventsubtype = "";

		// Clears the thumbnails, then restores the add icon as each slot's background.
		ivAdd1.setImageBitmap(null);
		ivAdd2.setImageBitmap(null);
		ivAdd3.setImageBitmap(null);

		ivAdd1.setBackgroundResource(R.drawable.ic_add);
		ivAdd2.setBackgroundResource(R.drawable.ic_add);
		ivAdd3.setBackgroundResource(R.drawable.ic_add);
	}

	/**
	 * 选择摄像头或本地图片
	 */
	private void doPickPhotoAction() {
		// Themed wrapper so the chooser dialog and its list use the light theme.
		Context dialogContext = new ContextThemeWrapper(this,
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
		// -1 preselects nothing; choosing either item dismisses the dialog before acting.
		builder.setSingleChoiceItems(adapter, -1,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {

						dialog.dismiss();
						switch (which) {
						case 0:
							// The camera path needs mounted external storage because the shot is
							// written under PHOTO_DIR.
							if (isHasSdcard()) {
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
		builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * 直接拍照获取照片
	 */
	protected void doTakePhoto() {
		try {
			PHOTO_DIR.mkdirs();// 创建照片的存储目录
			// The name is also stored in Constants.path so the file can be rebuilt if
			// mCurrentPhotoFile is null on return.
			Constants.path = getPhotoFileName();// 给新照的照片文件命名
			mCurrentPhotoFile = new File(PHOTO_DIR, Constants.path);
			// An empty file is created for the camera to write into; a creation failure is only
			// logged and the camera still launches.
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
			Toast.makeText(BaoLiaoActivity.this, "无法启用拍照功能",
					Toast.LENGTH_LONG).show();
		}
	}

	public static boolean isHasSdcard() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	public Intent getTakePickIntent(File f) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
		// The URI is built from the mCurrentPhotoFile field, which doTakePhoto sets to the same
		// file it passes as f.
		Uri uri = Uri.fromFile(mCurrentPhotoFile);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		// The photo is read from the output file, not from the returned intent.
		intent.putExtra("return-data", false);
		return intent;
	}

	/**
	 * 生成拍照照片的文件名
	 */
	@SuppressLint("SimpleDateFormat")
	private String getPhotoFileName() {

		// Pattern yields "IMG_", 14 digits from year to second, then ".jpg". Two shots in the same
		// second get the same name and share one file.
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMddHHmmss");
		return dateFormat.format(date) + ".jpg";

	}

	/**
	 * 从相册中获取
	 */
	protected void doPickPhotoFromGallery() {
		try {
			final Intent intent = getPhotoPickIntent();

			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(BaoLiaoActivity.this, "找不到相册", Toast.LENGTH_LONG)
					.show();
		}
	}

	public Intent getPhotoPickIntent() {
		// Accepts any image type; onActivityResult turns the returned URI into a file path with
		// UrlUtil.getPath.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		intent.putExtra("return-data", true);
		return intent;
	}

	/**
	 * 设置选择的图片
	 * 
	 * @param url 图片路径
	 */
	private void setImg(String url) {
		// Decodes and rotates the file, then produces full-quality JPEG bytes for upload and a
		// 100dp thumbnail for display.
		File file = new File(url);
		Bitmap bitmap = ImageUtil.decodeFile(file);
		if (bitmap == null) {
			showShortToast("图片读取失败");
			return;
		}
		try {
			// If rotation throws, the unrotated bitmap is kept and processing continues.
			bitmap = ImageRotateUtil.rotateBitmap(bitmap, url);
		} catch (Exception e1) {
			e1.printStackTrace();
			System.out.println("图片旋转失败");
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The upload string comes from this re-compressed JPEG, not from the original file bytes.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		byte[] bs = baos.toByteArray();
		Bitmap bd = null;
		// The thumbnail is decoded from the rotated bitmap's bytes, bounded by 100dp on each side.
		bd = ImageUtil.decodeSampledBitmapFromByte(
				ImageUtil.Bitmap2Bytes(bitmap),
				DensityHelper.dip2px(this, 100),
				DensityHelper.dip2px(this, 100));
		// imgindex picks the slot. Any value other than 0, 1 or 2 leaves every slot unchanged.
		if (imgindex == 0) {

			imgString1 = Base64.encodeBytes(bs);
			ivAdd1.setImageBitmap(bd);
		} else if (imgindex == 1) {

			imgString2 = Base64.encodeBytes(bs);
			ivAdd2.setImageBitmap(bd);
		} else if (imgindex == 2) {

			imgString3 = Base64.encodeBytes(bs);
			ivAdd3.setImageBitmap(bd);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, final int resultCode,
			final Intent data) {
		switch (requestCode) {
		case PHOTO_PICKED_WITH_DATA:

			// A gallery result is used whenever data is non-null, whatever the resultCode.
			if (data != null) {
				Uri uri = data.getData();
				String img_path = UrlUtil.getPath(this, uri);
				setImg(img_path);
			}
			break;

		case CAMERA_WITH_DATA:
			// 0 is RESULT_CANCELED; any other code means the camera wrote the file, so it is
			// loaded.
			if (resultCode != 0) {
				if (mCurrentPhotoFile == null) {
					mCurrentPhotoFile = new File(PHOTO_DIR, Constants.path);
				}
				setImg(mCurrentPhotoFile.getPath());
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
}
