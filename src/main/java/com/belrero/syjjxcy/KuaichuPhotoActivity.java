/*
 * Runs the accident quick-claim photo step: the user fills six required photo slots and up to four
 * extra slots, checks or edits the located address, then uploads everything and moves to the phone
 * step. A tap sets photoIndex, then doPickPhotoAction either starts CameraActivity or opens a
 * check/clear/retake dialog. The picked image comes back through onActivityResult into setImg,
 * which updates the view, base64List and the shared KuaichuMainActivity.kuaichuMDL model. onResume
 * rebuilds the screen from that model, and the Next button uploads through the UploadStep1 task
 * only when isDataChange is set. While the screen is open, a voice prompt reads the safety notice
 * aloud.
 */
package com.belrero.syjjxcy;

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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.common.Constants;
import com.belrero.syjjxcy.common.GxyxyApplication;
import com.belrero.syjjxcy.util.ImageRotateUtil;
import com.belrero.syjjxcy.util.JUtil;
import com.belrero.syjjxcy.util.UrlUtil;
import com.belrero.syjjxcy.webserver.QuickPayWS;
import com.belrero.syjjxcy.widget.MyGridView;
import com.belrero.util.DialogHelper;
import com.belrero.util.ImageUtil;
import com.belrero.widget.image.ImageUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Depends on the static KuaichuMainActivity.isFlowIng flag and the KuaichuMainActivity.kuaichuMDL
 * model being set up before it starts. Bitmaps live in the model, so they survive leaving and
 * re-entering this screen. base64List and otherPath are per-instance copies, refilled from the
 * model in onResume.
 */
public class KuaichuPhotoActivity extends BaseActivity implements OnClickListener {

	private TextView tvAddress, tv1, tv2, tv3, tv4, tv5, tv6, tvExample,
			tvCheck, tvClear, tvTake;
	private EditText etEditAddress;
	private Button btnLast, btnNext;
	private RelativeLayout rlMasking, ll11bak, ll12bak, ll21bak, ll22bak,
			ll31bak, ll32bak;
	private ImageView iv11bak, iv12bak, iv21bak, iv22bak, iv31bak, iv32bak,
			ivEditAddress, ivLocation;
	private Dialog checkDialog, mAlertDialog;
	/**
	 * Required-slot codes used as photoIndex values. All of them are at least 1001, far above
	 * MAX_NUM, so the check photoIndex < MAX_NUM tells a grid position (0 to 3) apart from a
	 * required slot.
	 */
	private static final int CAMERA_PANORAMA = 1001;// 全景照片
	private static final int CAMERA_CLOSE_CHOT = 1002; // 近景照片
	private static final int CAMERA_CLOSE_UP_BY_ME = 1003; // 碰撞部位照片
	private static final int CAMERA_CLOSE_UP_BY_OTHER = 1004;
	private static final int CAMERA_CARD_BY_ME = 1005; // 证件照片
	private static final int CAMERA_CARD_BY_OTHER = 1006;

	/**
	 * Request code for CameraActivity. Its result intent carries the saved image file path under
	 * "path".
	 */
	private static final int CAMERA_GET = 1234;

	private static final int PHOTO_PICKED_WITH_DATA = 3021;// 从相册选取
	/**
	 * Holds either a required-slot code (1001 to 1006) or a position in the extras grid. It must
	 * be set before doPickPhotoAction, takePhoto and setImg run, because each of them branches on
	 * it.
	 */
	private int photoIndex = -1;
	/**
	 * Six required slots plus up to four extras, so ten entries in base64List and at most four
	 * extras in the grid.
	 */
	private static final int MUST_NUM = 6;
	private static final int MAX_NUM = 10;
	private MyGridView gvOther;
	private OtherPhotoAdapter adapter;
	/**
	 * Backs the extras grid: the chosen bitmaps, usually followed by one null entry that
	 * OtherPhotoAdapter draws as the "add" cell. For example, two extras give [b0, b1, null] and
	 * three grid cells.
	 */
	private List<Bitmap> otherPath = new ArrayList<Bitmap>();
	/**
	 * Always MAX_NUM entries long. Indexes 0 to 5 hold the required photos in names order, and 6
	 * to 9 hold extras at grid position + MUST_NUM. A null entry means the slot is empty, which
	 * drives both doPickPhotoAction and the required-photo check on Next.
	 */
	private List<String> base64List = new ArrayList<String>();
	/**
	 * Slot labels indexed like base64List 0 to 5. They are used in the missing-photo toast and as
	 * the CameraActivity title.
	 */
	private String[] names = { "全景照片", "近景照片", "碰撞部位特写（本方）", "碰撞部位特写（对方）",
			"行驶证与驾驶证（本方）", "行驶证与驾驶证（对方）" };
	/**
	 * Empty until the first location fix reaches onLocation. Next refuses to upload while gpsLat
	 * is still empty.
	 */
	private String gpsLng = "", gpsLat = "";
	/**
	 * True means the photos must be uploaded before going on. Starts true, is cleared when
	 * onResume loads photos from the model and setImg is false, and is set again by every newly
	 * picked image.
	 */
	private boolean isDataChange = true;
	/**
	 * Set once a photo is picked on this screen. After that, reloading photos from the shared
	 * model in onResume no longer clears isDataChange. Like the model, it outlives the screen, until
	 * an upload succeeds.
	 */
	private static boolean setImg = false;
	/**
	 * Safety notice read aloud by VoiceRead as soon as the screen is created.
	 */
	private String alert = "您所拍摄的现场图片将上传至交警系统平台，作为事故现场证据，请认真拍摄。拍摄时，请注意以下几项内容：1."
			+ "请确保自身安全的情况下完成操作；2.按照并点击图例，完成拍摄；3.确保车号牌及地面标线清晰可见；4.照片要能反映出车辆与车辆间、"
			+ "车辆与标线间位置。";
	private VoiceRead read;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_kuaichu_photo);
		setTitle("快处快赔");

		// Pre-fills every slot with null, because ArrayList.set throws for an index at or beyond
		// the list size, and the code later sets indexes 0 to 9 directly.
		for (int i = 0; i < MAX_NUM; i++) {
			base64List.add(null);
		}
		// The views, the grid adapter and the listeners are set up on every create.
		init();
		// The location result arrives asynchronously in onLocation, which fills the address and
		// the GPS strings.
		startLocation();
		showAlert();
		// Starts speaking at once. onDestroy stops the speech through read.cancel, so read must be
		// created here.
		read = new VoiceRead();
		read.play();
	}

	@Override
	public void Back() {
		isBack();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes the address-editing overlay with a 300 ms fade. Only when the overlay
		// is hidden does back ask whether to leave the flow.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (rlMasking.getVisibility() == View.VISIBLE) {
				AlphaAnimation animation = new AlphaAnimation(1.0f, 0f);
				animation.setDuration(300);
				rlMasking.startAnimation(animation);
				animation.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						rlMasking.setVisibility(View.GONE);
					}
				});
			} else {
				isBack();
			}
		}
		return false;
	}

	/**
	 * Confirms leaving the whole quick-claim flow. Cancel just closes the dialog and keeps the
	 * user on this screen.
	 */
	private void isBack() {
		new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("是否退出快处快赔？")
				.setPositiveButton("确定",
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Clearing the shared flag makes onResume of this screen call
								// finish whenever it runs again, so the flow counts as ended and
								// not just this page.
								KuaichuMainActivity.isFlowIng = false;
								dialog.dismiss();
								finish();
							}
						})
				.setNegativeButton("取消",
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flow was ended elsewhere, so this page closes instead of showing stale data.
		if (!KuaichuMainActivity.isFlowIng) {
			finish();
		} else {
			// Restores the page only after the flow has recorded a user step in the model.
			if (KuaichuMainActivity.kuaichuMDL.getUserOperateStep() != null) {
				setPageInfo();
				if (Constants.needJump(KuaichuPhotoActivity.class
						.getSimpleName())) {// true时直接跳转至下一步骤界面
					startActivity(new Intent(this, KuaichuPhoneActivity.class));
				}
			}
		}
	}

	/**
	 * Copies each photo the model already holds into its image view and base64List slot, and hides
	 * the slot's hint text. Extras are rebuilt into otherPath from the model's list. Slots the
	 * model lacks keep whatever the screen already shows.
	 */
	private void setPageInfo() {
		if (KuaichuMainActivity.kuaichuMDL.getPicAllBitmap() != null) {
			iv11bak.setImageBitmap(KuaichuMainActivity.kuaichuMDL
					.getPicAllBitmap());
			tv1.setVisibility(View.INVISIBLE);
			base64List
					.set(0, ImageUtils
							.bitmapToBase64(KuaichuMainActivity.kuaichuMDL
									.getPicAllBitmap()));
			// Photos restored from the model count as already uploaded. Once a photo has been
			// picked (setImg true), they no longer clear the flag, so Next still uploads.
			if (!setImg)
				isDataChange = false;
		}
		if (KuaichuMainActivity.kuaichuMDL.getPicNearBitmap() != null) {
			iv12bak.setImageBitmap(KuaichuMainActivity.kuaichuMDL
					.getPicNearBitmap());
			tv2.setVisibility(View.INVISIBLE);
			base64List.set(1,
					ImageUtils
							.bitmapToBase64(KuaichuMainActivity.kuaichuMDL
									.getPicNearBitmap()));
			if (!setImg)
				isDataChange = false;
		}
		if (KuaichuMainActivity.kuaichuMDL.getPicHit1Bitmap() != null) {
			iv21bak.setImageBitmap(KuaichuMainActivity.kuaichuMDL
					.getPicHit1Bitmap());
			tv3.setVisibility(View.INVISIBLE);
			base64List
					.set(2, ImageUtils
							.bitmapToBase64(KuaichuMainActivity.kuaichuMDL
									.getPicHit1Bitmap()));
			if (!setImg)
				isDataChange = false;
		}
		if (KuaichuMainActivity.kuaichuMDL.getPicHit2Bitmap() != null) {
			iv22bak.setImageBitmap(KuaichuMainActivity.kuaichuMDL
					.getPicHit2Bitmap());
			tv4.setVisibility(View.INVISIBLE);
			base64List
					.set(3, ImageUtils
							.bitmapToBase64(KuaichuMainActivity.kuaichuMDL
									.getPicHit2Bitmap()));
			if (!setImg)
				isDataChange = false;
		}
		if (KuaichuMainActivity.kuaichuMDL.getPicDriveLicense1Bitmap() != null) {
			iv31bak.setImageBitmap(KuaichuMainActivity.kuaichuMDL
					.getPicDriveLicense1Bitmap());
			tv5.setVisibility(View.INVISIBLE);
			base64List.set(
					4,
					ImageUtils
							.bitmapToBase64(KuaichuMainActivity.kuaichuMDL
									.getPicDriveLicense1Bitmap()));
			if (!setImg)
				isDataChange = false;
		}
		if (KuaichuMainActivity.kuaichuMDL.getPicDriveLicense2Bitmap() != null) {
			iv32bak.setImageBitmap(KuaichuMainActivity.kuaichuMDL
					.getPicDriveLicense2Bitmap());
			tv6.setVisibility(View.INVISIBLE);
			base64List.set(
					5,
					ImageUtils
							.bitmapToBase64(KuaichuMainActivity.kuaichuMDL
									.getPicDriveLicense2Bitmap()));
			if (!setImg)
				isDataChange = false;
		}
		// Rebuilds the grid from scratch so entries removed or added elsewhere do not leave
		// duplicates. Extra i goes to base64List index i + MUST_NUM.
		if (KuaichuMainActivity.kuaichuMDL.getPicOtherBitmaps() != null) {
			otherPath.clear();
			for (int i = 0; i < KuaichuMainActivity.kuaichuMDL
					.getPicOtherBitmaps().size(); i++) {
				otherPath.add(KuaichuMainActivity.kuaichuMDL
						.getPicOtherBitmaps().get(i));
				base64List
						.set(i + MUST_NUM,
								ImageUtils
										.bitmapToBase64(KuaichuMainActivity.kuaichuMDL
												.getPicOtherBitmaps().get(i)));
				if (!setImg)
					isDataChange = false;
			}
			// Appends the "add" cell while there is room. For example, three extras give four
			// cells, and four extras fill the grid with no add cell.
			if (otherPath.size() < 4) {
				otherPath.add(null);
			}
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onLocation(BDLocation location) {
		super.onLocation(location);
		if (location != null) {
			tvAddress.setText(location.getAddrStr());
			// The Baidu coordinates are converted to GPS before upload. Only the displayed address
			// keeps the Baidu result's text.
			LatLng llTemp = JUtil.convertBaiduToGPS(location.getLatitude(),
					location.getLongitude());
			gpsLat = new StringBuilder(String.valueOf(llTemp.latitude))
					.toString();
			gpsLng = new StringBuilder(String.valueOf(llTemp.longitude))
					.toString();
		}
	}

	/**
	 * Notice dialog shown once per create. Tapping outside closes it.
	 */
	private void showAlert() {
		mAlertDialog = new Dialog(this, R.style.MyDialog1);
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_kuaichu_alert, null);
		mAlertDialog.setContentView(view);
		mAlertDialog.setCanceledOnTouchOutside(true);
		mAlertDialog.show();
	}

	private void init() {
		tvAddress = (TextView) findViewById(R.id.tv_address);
		tvExample = (TextView) findViewById(R.id.tv_example);
		btnLast = (Button) findViewById(R.id.btn_last);
		btnNext = (Button) findViewById(R.id.btn_next);
		ll11bak = (RelativeLayout) findViewById(R.id.ll_photo_1_1_bak);
		ll12bak = (RelativeLayout) findViewById(R.id.ll_photo_1_2_bak);
		ll21bak = (RelativeLayout) findViewById(R.id.ll_photo_2_1_bak);
		ll22bak = (RelativeLayout) findViewById(R.id.ll_photo_2_2_bak);
		ll31bak = (RelativeLayout) findViewById(R.id.ll_photo_3_1_bak);
		ll32bak = (RelativeLayout) findViewById(R.id.ll_photo_3_2_bak);
		rlMasking = (RelativeLayout) findViewById(R.id.rl_masking);
		iv11bak = (ImageView) findViewById(R.id.iv_photo_1_1_bak);
		iv12bak = (ImageView) findViewById(R.id.iv_photo_1_2_bak);
		iv21bak = (ImageView) findViewById(R.id.iv_photo_2_1_bak);
		iv22bak = (ImageView) findViewById(R.id.iv_photo_2_2_bak);
		iv31bak = (ImageView) findViewById(R.id.iv_photo_3_1_bak);
		iv32bak = (ImageView) findViewById(R.id.iv_photo_3_2_bak);
		ivEditAddress = (ImageView) findViewById(R.id.iv_edit_address);
		ivLocation = (ImageView) findViewById(R.id.iv_location);
		tv1 = (TextView) findViewById(R.id.tv_1);
		tv2 = (TextView) findViewById(R.id.tv_2);
		tv3 = (TextView) findViewById(R.id.tv_3);
		tv4 = (TextView) findViewById(R.id.tv_4);
		tv5 = (TextView) findViewById(R.id.tv_5);
		tv6 = (TextView) findViewById(R.id.tv_6);
		etEditAddress = (EditText) findViewById(R.id.et_edit_address);
		gvOther = (MyGridView) findViewById(R.id.gv_other);
		// The grid starts with a single "add" cell until setPageInfo or setImg fills it.
		otherPath.add(null);
		adapter = new OtherPhotoAdapter();
		gvOther.setAdapter(adapter);
		setListener();
		gvOther.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The grid position itself becomes photoIndex. It is 0 to 3, so it falls under
				// MAX_NUM and is handled as an extra.
				photoIndex = position;

				doPickPhotoAction();
			}
		});
		etEditAddress.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Keeps the cursor at the end while the text changes, including when the address
				// is copied in by setText.
				etEditAddress.setSelection(etEditAddress.getText().length());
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

	private void setListener() {
		ll11bak.setOnClickListener(this);
		ll12bak.setOnClickListener(this);
		ll21bak.setOnClickListener(this);
		ll22bak.setOnClickListener(this);
		ll31bak.setOnClickListener(this);
		ll32bak.setOnClickListener(this);
		btnLast.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		tvExample.setOnClickListener(this);
		ivEditAddress.setOnClickListener(this);
		ivLocation.setOnClickListener(this);
		etEditAddress.setOnEditorActionListener(editorActionListener);
	}

	@Override
	public void onClick(View v) {
		// While the address overlay is visible, every click on this listener is ignored.
		if (rlMasking.getVisibility() != View.VISIBLE) {
			if (v.equals(ll11bak)) {
				photoIndex = CAMERA_PANORAMA;

				doPickPhotoAction();
			} else if (v.equals(ll12bak)) {
				photoIndex = CAMERA_CLOSE_CHOT;
				doPickPhotoAction();
			} else if (v.equals(ll21bak)) {
				photoIndex = CAMERA_CLOSE_UP_BY_ME;
				doPickPhotoAction();
			} else if (v.equals(ll22bak)) {
				photoIndex = CAMERA_CLOSE_UP_BY_OTHER;
				doPickPhotoAction();
			} else if (v.equals(ll31bak)) {
				photoIndex = CAMERA_CARD_BY_ME;
				doPickPhotoAction();
			} else if (v.equals(ll32bak)) {
				photoIndex = CAMERA_CARD_BY_OTHER;
				doPickPhotoAction();
			} else if (v.equals(btnLast)) {
				finish();
			} else if (v.equals(btnNext)) {
				// When nothing has changed since photos were restored from the model, the user
				// goes straight on without uploading again.
				if (isDataChange) {
					// 没有掉接口，但数据已经加载过的话不进行加载
					for (int i = 0; i < MUST_NUM; i++) {
						if (base64List.get(i) == null) {
							DialogHelper.showTost(this, names[i] + "为必传照片！");
							return;
						}
					}
					// Only the latitude string is checked. onLocation always sets both strings
					// together, so a filled latitude implies a longitude.
					if (gpsLat.equals("")) {
						DialogHelper.showTost(this, "未获取到地理位置！");
						return;
					}
					new UploadStep1().execute("");
				} else {
					openActivity(KuaichuPhoneActivity.class);
				}
			} else if (v.equals(tvExample)) {
				openActivity(KuaichuCarExampleActivity.class);
			} else if (v.equals(ivEditAddress)) {
				// Opens the overlay prefilled with the current address and toggles the soft
				// keyboard. The edit is saved when the keyboard's Done action is pressed.
				AlphaAnimation animation = new AlphaAnimation(0f, 1.0f);
				animation.setDuration(300);
				etEditAddress.requestFocus();
				etEditAddress.setText(tvAddress.getText().toString());
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				rlMasking.setVisibility(View.VISIBLE);
				rlMasking.startAnimation(animation);
			} else if (v.equals(ivLocation)) {
				startLocation();
			} else if (v.equals(tvCheck)) {
				switch (photoIndex) {
				case CAMERA_PANORAMA:
					checkPhoto(KuaichuMainActivity.kuaichuMDL.getPicAllBitmap());
					break;
				case CAMERA_CLOSE_CHOT:
					checkPhoto(KuaichuMainActivity.kuaichuMDL.getPicNearBitmap());

					break;
				case CAMERA_CLOSE_UP_BY_ME:
					checkPhoto(KuaichuMainActivity.kuaichuMDL.getPicHit1Bitmap());
					break;
				case CAMERA_CLOSE_UP_BY_OTHER:
					checkPhoto(KuaichuMainActivity.kuaichuMDL.getPicHit2Bitmap());
					break;
				case CAMERA_CARD_BY_ME:
					checkPhoto(KuaichuMainActivity.kuaichuMDL.getPicDriveLicense1Bitmap());
					break;
				case CAMERA_CARD_BY_OTHER:
					checkPhoto(KuaichuMainActivity.kuaichuMDL.getPicDriveLicense2Bitmap());
					break;
				default:
					break;
				}
				// Extras preview: for a grid position, shows the model's extra at that same index.
				if (photoIndex < MAX_NUM
						&& KuaichuMainActivity.kuaichuMDL.getPicOtherBitmaps() != null)
					checkPhoto(KuaichuMainActivity.kuaichuMDL
							.getPicOtherBitmaps().get(photoIndex));
				checkDialog.dismiss();
			} else if (v.equals(tvClear)) {
				switch (photoIndex) {
				case CAMERA_PANORAMA:
					iv11bak.setImageResource(R.drawable.img_kuaipei11);
					tv1.setVisibility(View.VISIBLE);
					base64List.set(0, null);
					KuaichuMainActivity.kuaichuMDL.setPicAllBitmap(null);
					break;
				case CAMERA_CLOSE_CHOT:
					iv12bak.setImageResource(R.drawable.img_kuaipei12);
					tv2.setVisibility(View.VISIBLE);
					base64List.set(1, null);
					KuaichuMainActivity.kuaichuMDL.setPicNearBitmap(null);
					break;
				case CAMERA_CLOSE_UP_BY_ME:
					iv21bak.setImageResource(R.drawable.img_kuaipei21);
					tv3.setVisibility(View.VISIBLE);
					base64List.set(2, null);
					KuaichuMainActivity.kuaichuMDL.setPicHit1Bitmap(null);
					break;
				case CAMERA_CLOSE_UP_BY_OTHER:
					iv22bak.setImageResource(R.drawable.img_kuaipei22);
					tv4.setVisibility(View.VISIBLE);
					base64List.set(3, null);
					KuaichuMainActivity.kuaichuMDL.setPicHit2Bitmap(null);
					break;
				case CAMERA_CARD_BY_ME:
					iv31bak.setImageResource(R.drawable.img_kuaipei_card);
					tv5.setVisibility(View.VISIBLE);
					base64List.set(4, null);
					KuaichuMainActivity.kuaichuMDL
							.setPicDriveLicense1Bitmap(null);
					break;
				case CAMERA_CARD_BY_OTHER:
					iv32bak.setImageResource(R.drawable.img_kuaipei_card);
					tv6.setVisibility(View.VISIBLE);
					base64List.set(5, null);
					KuaichuMainActivity.kuaichuMDL
							.setPicDriveLicense2Bitmap(null);
					break;
				default:
					break;
				}
				// Clearing an extra removes it from the model, the grid and base64List, so later
				// extras shift down one place and stay aligned across all three lists.
				if (photoIndex < MAX_NUM) {
					if (KuaichuMainActivity.kuaichuMDL.getPicOtherBitmaps() != null)
						KuaichuMainActivity.kuaichuMDL.getPicOtherBitmaps()
								.remove(photoIndex);
					otherPath.remove(photoIndex);
					// Removing and then appending null keeps base64List at MAX_NUM entries. For
					// example, with extras at 6 and 7, clearing position 0 moves the one at 7 to 6
					// and leaves 7 null.
					base64List.remove(photoIndex + MUST_NUM);
					base64List.add(null);
					if (otherPath.size() == 0) {
						otherPath.add(null);
					}
					adapter.notifyDataSetChanged();
				}
				checkDialog.dismiss();
			} else if (v.equals(tvTake)) {
				// Retake reuses the current photoIndex, so the new image replaces the same slot in
				// setImg.
				readyTakePhoto();
				checkDialog.dismiss();
			}
		}
	}

	/**
	 * 
	 * @param bitmap
	 *            图片bitmap
	 */
	private void checkPhoto(Bitmap bitmap) {
		// Builds a new dialog on each call to show the given bitmap full size.
		ImageView ivDetail;
		Dialog dialog = new Dialog(this, R.style.MyDialog1);
		View view = LayoutInflater.from(this).inflate(R.layout.item_photo_detail,
				null);
		dialog.setContentView(view);
		ivDetail = (ImageView) view.findViewById(R.id.iv_detail);
		ivDetail.setImageBitmap(bitmap);
		dialog.show();
	}

	/**
	 * An empty slot goes straight to the camera, and a filled one opens the check/clear/retake
	 * dialog. The grid branch below runs only for photoIndex under MAX_NUM, so a required-slot
	 * code never reaches it.
	 */
	private void doPickPhotoAction() {
		switch (photoIndex) {
		case CAMERA_PANORAMA:

			if (base64List.get(0) == null) {
				readyTakePhoto();
			} else {
				showCheckDialog();
			}
			break;
		case CAMERA_CLOSE_CHOT:
			if (base64List.get(1) == null) {
				readyTakePhoto();
			} else {
				showCheckDialog();
			}
			break;
		case CAMERA_CLOSE_UP_BY_ME:
			if (base64List.get(2) == null) {
				readyTakePhoto();
			} else {
				showCheckDialog();
			}
			break;
		case CAMERA_CLOSE_UP_BY_OTHER:
			if (base64List.get(3) == null) {
				readyTakePhoto();
			} else {
				showCheckDialog();
			}
			break;
		case CAMERA_CARD_BY_ME:
			if (base64List.get(4) == null) {
				readyTakePhoto();
			} else {
				showCheckDialog();
			}
			break;
		case CAMERA_CARD_BY_OTHER:
			if (base64List.get(5) == null) {
				readyTakePhoto();
			} else {
				showCheckDialog();
			}
			break;
		default:
			break;
		}
		if (photoIndex < MAX_NUM) {
			// A grid position p maps to base64List index p + MUST_NUM. For example, position 2
			// reads index 8.
			if (base64List.get(photoIndex + MUST_NUM) == null) {
				readyTakePhoto();
			} else {
				showCheckDialog();
			}
		}

	}

	private void readyTakePhoto() {
		// The camera path runs only when external storage is mounted. Otherwise a toast is shown
		// and nothing starts.
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			takePhoto();
		} else {
			showShortToast("没有SD卡");
		}
	}

	private void showCheckDialog() {
		// The dialog is built and wired once, then reused. The shared tvCheck, tvClear and tvTake
		// fields point at its views, and their clicks go to this activity's onClick.
		if (checkDialog == null) {
			checkDialog = new Dialog(this, R.style.MyDialog1);
			View view = LayoutInflater.from(this).inflate(
					R.layout.item_photo_check, null);
			tvCheck = (TextView) view.findViewById(R.id.tv_check);
			tvClear = (TextView) view.findViewById(R.id.tv_clear);
			tvTake = (TextView) view.findViewById(R.id.tv_take);
			TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
			checkDialog.setContentView(view);
			checkDialog.setCanceledOnTouchOutside(true);
			checkDialog.getWindow().setGravity(Gravity.BOTTOM);
			WindowManager m = getWindowManager();
			Display d = m.getDefaultDisplay(); // 获取屏幕宽、高
			android.view.WindowManager.LayoutParams p = checkDialog.getWindow()
					.getAttributes(); // 获取对话框当前的参数值
			// Width is 96 percent of the screen, truncated. For example, 1080 px gives 1036.
			p.width = (int) (d.getWidth() * 0.96); // 宽度设置为屏幕的0.96
			checkDialog.getWindow().setAttributes(p); // 设置生效

			tvCheck.setOnClickListener(this);
			tvClear.setOnClickListener(this);
			tvTake.setOnClickListener(this);
			tvCancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					checkDialog.dismiss();
				}
			});
			checkDialog.show();
		} else {
			checkDialog.show();
		}
	}

	/*
	 * 从相册获取图片
	 */
	protected void doPickPhotoFromGallery() {
		// A gallery pick returns under PHOTO_PICKED_WITH_DATA. onActivityResult resolves the Uri
		// to a file path and passes it to setImg, just like a camera result.
		try {
			Intent intent = getPhotoPickIntent();
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "找不到相册", Toast.LENGTH_LONG).show();
		}
	}

	public Intent getPhotoPickIntent() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		// Asks the picker for a content Uri instead of inline bitmap data, which is why the result
		// is read with getData.
		intent.putExtra("return-data", false);
		return intent;
	}

	private void takePhoto() {
		Intent intent = new Intent();
		// A required slot sends its guide image and title to CameraActivity. A grid position
		// matches no case, so the camera starts without either extra.
		intent.setClass(this, CameraActivity.class);
		switch (photoIndex) {
		case CAMERA_PANORAMA:
			intent.putExtra("res_id", R.drawable.img_kuaichu1);
			intent.putExtra("title", names[0]);
			break;
		case CAMERA_CLOSE_CHOT:
			intent.putExtra("res_id", R.drawable.img_kuaichu2);
			intent.putExtra("title", names[1]);
			break;
		case CAMERA_CLOSE_UP_BY_ME:
			intent.putExtra("res_id", R.drawable.img_kuaichu3);
			intent.putExtra("title", names[2]);
			break;
		case CAMERA_CLOSE_UP_BY_OTHER:
			intent.putExtra("res_id", R.drawable.img_kuaichu4);
			intent.putExtra("title", names[3]);
			break;
		case CAMERA_CARD_BY_ME:
			intent.putExtra("res_id", R.drawable.img_kuaichu_card_bak);
			intent.putExtra("title", names[4]);
			break;
		case CAMERA_CARD_BY_OTHER:
			intent.putExtra("res_id", R.drawable.img_kuaichu_card_bak);
			intent.putExtra("title", names[5]);
			break;
		default:
			break;
		}
		startActivityForResult(intent, CAMERA_GET);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent imageReturnIntent) {
		// The result is applied to whatever photoIndex holds now. That is why onSaveInstanceState
		// keeps it across re-creation.
		switch (requestCode) {
		case CAMERA_GET:
			if (resultCode == RESULT_OK) {
				setImg(imageReturnIntent.getStringExtra("path"));
			}
			break;
		case PHOTO_PICKED_WITH_DATA:
			if (imageReturnIntent != null && resultCode == RESULT_OK) {
				Uri uri = imageReturnIntent.getData();
				// UrlUtil turns the content Uri into a file path, because setImg reads the image
				// from a File.
				String img_path = UrlUtil.getPath(this, uri);
				setImg(img_path);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Decodes the file, rotates it through ImageRotateUtil, then stores the bitmap in the view,
	 * the model and base64List for the slot named by photoIndex. It marks the data as changed for
	 * both this instance and the static setImg flag.
	 */
	private void setImg(String url) {
		isDataChange = true;
		// Static flag: from now on, restores from the model in any later onResume leave
		// isDataChange set, until an upload succeeds.
		setImg = true;
		File file = new File(url);
		Bitmap bitmap = ImageUtil.decodeFile(file);
		try {
			// If rotation throws, the unrotated bitmap is kept and processing continues.
			bitmap = ImageRotateUtil.rotateBitmap(bitmap, url);
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("图片旋转失败");
		}
		ByteArrayOutputStream bao = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bao);
		// This Base64 string is what UploadStep1 sends for the slot.
		String imgString = ImageUtils.bitmapToBase64(bitmap);

		switch (photoIndex) {
		case CAMERA_PANORAMA:
			iv11bak.setImageBitmap(bitmap);
			tv1.setVisibility(View.INVISIBLE);
			base64List.set(0, imgString);
			KuaichuMainActivity.kuaichuMDL.setPicAllBitmap(bitmap);
			break;
		case CAMERA_CLOSE_CHOT:
			iv12bak.setImageBitmap(bitmap);
			tv2.setVisibility(View.INVISIBLE);
			base64List.set(1, imgString);
			KuaichuMainActivity.kuaichuMDL.setPicNearBitmap(bitmap);
			break;
		case CAMERA_CLOSE_UP_BY_ME:
			iv21bak.setImageBitmap(bitmap);
			tv3.setVisibility(View.INVISIBLE);
			base64List.set(2, imgString);
			KuaichuMainActivity.kuaichuMDL.setPicHit1Bitmap(bitmap);
			break;
		case CAMERA_CLOSE_UP_BY_OTHER:
			iv22bak.setImageBitmap(bitmap);
			tv4.setVisibility(View.INVISIBLE);
			base64List.set(3, imgString);
			KuaichuMainActivity.kuaichuMDL.setPicHit2Bitmap(bitmap);
			break;
		case CAMERA_CARD_BY_ME:
			iv31bak.setImageBitmap(bitmap);
			tv5.setVisibility(View.INVISIBLE);
			base64List.set(4, imgString);
			KuaichuMainActivity.kuaichuMDL.setPicDriveLicense1Bitmap(bitmap);
			break;
		case CAMERA_CARD_BY_OTHER:
			iv32bak.setImageBitmap(bitmap);
			tv6.setVisibility(View.INVISIBLE);
			base64List.set(5, imgString);
			KuaichuMainActivity.kuaichuMDL.setPicDriveLicense2Bitmap(bitmap);
			break;
		default:
			break;
		}
		// Writes an extra into the model's list. It replaces the entry when the grid position
		// already exists there and appends otherwise, so the list stays in grid order.
		if (photoIndex < MAX_NUM) {
			if (KuaichuMainActivity.kuaichuMDL.getPicOtherBitmaps() == null) {
				KuaichuMainActivity.kuaichuMDL
						.setPicOtherBitmaps(new ArrayList<Bitmap>());
				KuaichuMainActivity.kuaichuMDL.getPicOtherBitmaps().add(bitmap);
			} else if (KuaichuMainActivity.kuaichuMDL.getPicOtherBitmaps()
					.size() > photoIndex) {
				KuaichuMainActivity.kuaichuMDL.getPicOtherBitmaps().set(
						photoIndex, bitmap);
			} else {
				KuaichuMainActivity.kuaichuMDL.getPicOtherBitmaps().add(bitmap);
			}
			// Tapping the trailing "add" cell adds a new add cell before filling the tapped one.
			// For example, [null] at position 0 becomes [bmp, null]. When three extras exist,
			// position 3 becomes [b0, b1, b2, b3] with no add cell.
			if (otherPath.get(photoIndex) == null
					&& otherPath.size() < (MAX_NUM - MUST_NUM)) {
				otherPath.add(null);
			}
			otherPath.set(photoIndex, bitmap);
			base64List.set(photoIndex + MUST_NUM, imgString);
		}

		// Redraws the grid even for required slots. This is harmless, because their views were
		// updated directly above.
		adapter.notifyDataSetChanged();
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
		// Falls back to the current value if the saved bundle has no "photoIndex".
		photoIndex = savedInstanceState.getInt("photoIndex", photoIndex);
	}

	/**
	 * When the user presses Done, the overlay fades out over 300 ms. Only after the fade ends is
	 * the edited text copied into tvAddress, which later becomes the uploaded address. Other IME
	 * actions do nothing here.
	 */
	TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			switch (actionId) {
			case EditorInfo.IME_ACTION_DONE:
				AlphaAnimation animation = new AlphaAnimation(1.0f, 0f);
				animation.setDuration(300);
				rlMasking.startAnimation(animation);
				animation.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						tvAddress.setText(etEditAddress.getText().toString());
						rlMasking.setVisibility(View.GONE);
					}
				});
				break;

			default:
				break;
			}
			return false;
		}
	};

	class OtherPhotoAdapter extends BaseAdapter {

		/**
		 * Reads otherPath directly, so any change to that list must be followed by
		 * notifyDataSetChanged.
		 */
		@Override
		public int getCount() {
			return otherPath.size();
		}

		@Override
		public Object getItem(int position) {
			return otherPath.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is not reused. The grid holds at
			// most four cells.
			convertView = LayoutInflater.from(KuaichuPhotoActivity.this)
					.inflate(R.layout.item_other_photo, null);
			ImageView ivOther = (ImageView) convertView
					.findViewById(R.id.iv_other);
			// A null entry is the "add" placeholder and is drawn with the add icon.
			if (otherPath.get(position) == null) {
				ivOther.setImageResource(R.drawable.img_kuaipei_add);
			} else {
				ivOther.setImageBitmap(otherPath.get(position));
			}
			return convertView;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops any speech still playing when the screen is destroyed.
		read.cancel();
	}

	/**
	 * 上传照片数据
	 * 
	 */
	class UploadStep1 extends AsyncTask<String, String, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shows a progress dialog that onPostExecute closes on every path.
			DialogHelper.showIOSProgressDialog("上传照片中...",
					KuaichuPhotoActivity.this);
		}

		@Override
		protected JSONObject doInBackground(String... params) {

			// 拼接其他图片
			String otherPhoto = "";
			// Joins the non-null extras with ";" and drops the trailing separator. For example,
			// "A" at 6 and "B" at 7 give "A;B;" and then "A;B". With no extras the value stays
			// empty.
			if (base64List.size() > MUST_NUM) {
				for (int i = MUST_NUM; i < base64List.size(); i++) {
					if (base64List.get(i) != null) {
						otherPhoto += base64List.get(i);
						otherPhoto += ";";
					}
				}
				if (otherPhoto.length() > 0) {
					otherPhoto = otherPhoto.substring(0,
							otherPhoto.length() - 1);
				}
			}

			// Sends the account, the displayed address, the GPS longitude and latitude, and the
			// six required Base64 photos in slot order, with the joined extras last.
			return new QuickPayWS(KuaichuPhotoActivity.this).uploadStep1(
					GxyxyApplication.userinfo.getUserAccount(),
					tvAddress.getText().toString(), gpsLng, gpsLat,
					base64List.get(0), base64List.get(1), base64List.get(2),
					base64List.get(3), base64List.get(4), base64List.get(5),
					otherPhoto);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeIOSProgressDialog();
			// A null result is treated as a network failure.
			if (result != null) {
				// JUtil.GetJsonStatu decides success. On failure, the server's "msg" text is shown
				// and the user stays on this screen.
				if (JUtil.GetJsonStatu(result)) {
					// Copies the traffic police station details from "data" into the shared model
					// for later steps. If any field is missing, the error is only logged and the
					// flow still continues.
					try {
						KuaichuMainActivity.kuaichuMDL
								.setTrafficPoliceStationName(result.getJSONObject("data")
										.getString("trafficPoliceStationName"));
						KuaichuMainActivity.kuaichuMDL
								.setTrafficPoliceStationPhone(result.getJSONObject("data")
										.getString("trafficPoliceStationPhone"));
						KuaichuMainActivity.kuaichuMDL
								.setTrafficPoliceStationAddress(result.getJSONObject("data")
										.getString("trafficPoliceStationAddress"));
						KuaichuMainActivity.kuaichuMDL
								.setTrafficPoliceStationlng(result.getJSONObject("data")
										.getString("trafficPoliceStationlng"));
						KuaichuMainActivity.kuaichuMDL
						.setTrafficPoliceStationlat(result.getJSONObject("data")
								.getString("trafficPoliceStationlat"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// After a successful upload, later restores from the model mark the data as
					// unchanged again, so Next skips re-uploading.
					setImg = false;
					openActivity(KuaichuPhoneActivity.class);
				} else {
					DialogHelper.showTost(KuaichuPhotoActivity.this,
							JUtil.GetErrorString(result, "msg"));
				}
			} else {
				DialogHelper.showTost(KuaichuPhotoActivity.this, "网络错误，请重试");
			}
		}
	}

	class VoiceRead implements SynthesizerListener {

		SpeechSynthesizer mTts;

		int textIndex;

		/**
		 * Builds a cloud-engine synthesizer with fixed voice, speed and volume. This listener
		 * receives its callbacks, all of which are empty here.
		 */
		public VoiceRead() {
			mTts = SpeechSynthesizer.createSynthesizer(
					KuaichuPhotoActivity.this, null);
			mTts.setParameter("voice_name", "xiaoyan");
			mTts.setParameter("speed", "50");
			mTts.setParameter("volume", "80");
			mTts.setParameter("engine_type", "cloud");
		}

		public void play() {
			// A startSpeaking code of 0 means speech started. Any other code except 21001 is shown
			// in a toast.
			int code = mTts.startSpeaking(alert, this);
			if (code != 0) {
				if (code != 21001) {
					DialogHelper.showTost(KuaichuPhotoActivity.this,
							"语音合成失败,错误码: " + code);
				}
			}
		}

		@Override
		public void onSpeakBegin() {

		}

		@Override
		public void onSpeakPaused() {

		}

		@Override
		public void onSpeakResumed() {

		}

		@Override
		public void onSpeakProgress(int percent, int beginPos, int endPos) {

		}

		@Override
		public void onCompleted(SpeechError error) {

		}

		@Override
		public void onEvent(int arg0, int arg1, int arg2, Bundle arg3) {

		}

		@Override
		public void onBufferProgress(int arg0, int arg1, int arg2, String arg3) {

		}

		public void cancel() {
			// Called from onDestroy to stop any speech still in progress.
			mTts.stopSpeaking();
		}
	}
}
