/*
 * Runs a home screen that shows a rotating bar of traffic notices, a paged news list, a weather
 * flipper, two event counters, a cover picture cached in shared preferences, and up to nine
 * shortcut buttons whose visibility comes from stored settings. Each piece is fetched by its own
 * AsyncTask, which touches views only in onPostExecute. The rotation timer and the cover download
 * thread post messages to the handler, so every view change runs on the main thread. The timer
 * path, the speech path and the play icon all share index into noticeList. Each switch fades the
 * views out, swaps the text or image when that fade ends, then fades them back in.
 */
package com.belrero.syjjxcy;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.baidu.location.BDLocation;
import com.google.gson.reflect.TypeToken;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.umeng.analytics.MobclickAgent;
import com.belrero.cxy.sql.AppConfigDAL;
import com.belrero.net.RequestParams;
import com.belrero.syjjxcy.adapter.MainJiaojingAdapter;
import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.common.CommonMethod;
import com.belrero.syjjxcy.common.GxyxyApplication;
import com.belrero.syjjxcy.model.EventCountMDL;
import com.belrero.syjjxcy.model.JiaojingNewsMDL;
import com.belrero.syjjxcy.model.NoticeMDL;
import com.belrero.syjjxcy.model.UserInfoMDL;
import com.belrero.syjjxcy.model.Weather;
import com.belrero.syjjxcy.util.ImageUtil;
import com.belrero.syjjxcy.util.JUtil;
import com.belrero.syjjxcy.webserver.CommonWS;
import com.belrero.syjjxcy.webserver.EventWS;
import com.belrero.syjjxcy.webserver.MessageWS;
import com.belrero.syjjxcy.webserver.PoiWS;
import com.belrero.syjjxcy.webserver.UserWS;
import com.belrero.util.ActivityUtil;
import com.belrero.util.DensityHelper;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonTransfer;
import com.belrero.util.JsonUtil;
import com.belrero.util.SystemUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener, and onClick routes the play icon and the nine shortcut
 * views.
 */
@SuppressLint("HandlerLeak")
public class Main_BakActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Built in init; its synthesizer is destroyed in onDestroy.
	 */
	private VoiceRead read;
	/**
	 * Inner tasks and listeners use this reference where a bare this would mean the task or
	 * listener itself.
	 */
	final Main_BakActivity mActivity = this;
	private TextView tvRoll;
	private ImageView ivPlay;
	private TextView tvVoiceType;
	private ViewFlipper vfWeather;
	private TextView tvEventCount, tvBaoliaoCount;
	private LinearLayout llMainbtn;
	/**
	 * These are the nine shortcut views, added to tvList in the same order as the stored keys "1"
	 * to "9" that onResume reads.
	 */
	private TextView tvNavi, tvPark, tvBaoliao, tvJiantu, tvCctv, tvVideo,
			tvKuaichu, tvWeifa, tvBianmin;
	private ListView lvNews;
	/**
	 * Filled once by NoticeTask and read through index, which wraps to 0 after the last entry.
	 */
	private List<NoticeMDL> noticeList = new ArrayList<NoticeMDL>();
	/**
	 * A single timer serves the whole activity; each rotation TimerTask is scheduled on it, and
	 * onDestroy cancels it.
	 */
	private Timer timer;
	/**
	 * This is the rotation task that is currently scheduled. playVoice cancels it so that speech,
	 * not the clock, moves the bar forward.
	 */
	private TimerTask task;
	private NoticeTask noticeTask;
	private int index = 0;
	/**
	 * Toggled by the play icon; true while notices are being read aloud.
	 */
	private boolean isPlay = false;
	/**
	 * Slot i holds the stored value for key i+1, and a nonzero value shows tvList entry i.
	 */
	private int[] indexes = new int[9];
	private SharedPreferences shared;
	/**
	 * Counts the nonzero slots found in onResume; zero hides the whole shortcut bar.
	 */
	private int position = 0;
	private List<TextView> tvList = new ArrayList<TextView>();
	int j;

	/**
	 * Each shortcut gets a quarter of the screen width, so a 1080 px screen gives 1080 / 4 = 270
	 * px per button.
	 */
	private static final int MAIN_BTN_COUNT = 4; // 主功能按钮显示个数
	private LinearLayout llBroadCase; // 播报栏

	private List<JiaojingNewsMDL> jiaojingList = new ArrayList<JiaojingNewsMDL>(); // 交警新闻列表
	private MainJiaojingAdapter adapter;

	private ImageView ivMainPic; // 主界面背景图
	private SharedPreferences sharedMainPic; // 主界面背景图
	/**
	 * The editor for the cover-picture preferences. Every cover cache write goes through it, and
	 * onDestroy may clear it.
	 */
	private SharedPreferences.Editor edit;
	private String lastUrl; // 上一次图片url
	/**
	 * This key holds the URL of the last cover shown. The picture itself is stored as base64 under
	 * that URL as its own key.
	 */
	private static final String LAST_PIC = "last_pic"; // 记录最后一张图片

	/**
	 * Set only by LoadWeather.
	 */
	private Weather weatherInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The preferences are taken from the application before init, because init reads
		// sharedMainPic straight away.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_bak);
		shared = GxyxyApplication.sharedMainbtn;
		sharedMainPic = GxyxyApplication.sharedMainPic;
		edit = GxyxyApplication.editMainPic;
		init();
		checkUpdate();
		register();
	}

	/**
	 * Binds the views, sizes and wires the shortcuts, then starts the notice fetch, location, the
	 * first news page, the cover check and the weather fetch.
	 */
	private void init() {
		timer = new Timer();
		tvRoll = (TextView) findViewById(R.id.tv_roll);
		ivPlay = (ImageView) findViewById(R.id.iv_paly);
		tvVoiceType = (TextView) findViewById(R.id.tv_voice_type);
		vfWeather = (ViewFlipper) findViewById(R.id.vf_weather);
		tvEventCount = (TextView) findViewById(R.id.tv_event_count);// 拥堵数目
		tvBaoliaoCount = (TextView) findViewById(R.id.tv_baoliao_count);// 曝料数目
		llMainbtn = (LinearLayout) findViewById(R.id.ll_mainbtn);
		ivMainPic = (ImageView) findViewById(R.id.iv_main_pic); // 背景图
		tvNavi = (TextView) findViewById(R.id.tv_navi);
		tvPark = (TextView) findViewById(R.id.tv_park);
		tvBaoliao = (TextView) findViewById(R.id.tv_baoliao);
		tvJiantu = (TextView) findViewById(R.id.tv_jiantu);
		tvCctv = (TextView) findViewById(R.id.tv_cctv);
		tvVideo = (TextView) findViewById(R.id.tv_video);
		tvKuaichu = (TextView) findViewById(R.id.tv_kuaichu);
		tvWeifa = (TextView) findViewById(R.id.tv_weifa);
		tvBianmin = (TextView) findViewById(R.id.tv_bianmin);
		lvNews = (ListView) findViewById(R.id.lv_news);
		llBroadCase = (LinearLayout) findViewById(R.id.ll_broadcasr);
		vfWeather.setInAnimation(AnimationUtils.loadAnimation(this,
				R.anim.activity_push_up_in));
		vfWeather.setOutAnimation(AnimationUtils.loadAnimation(this,
				R.anim.activity_push_up_out));
		tvList.add(tvNavi);
		tvList.add(tvPark);
		tvList.add(tvBaoliao);
		tvList.add(tvJiantu);
		tvList.add(tvCctv);
		tvList.add(tvVideo);
		tvList.add(tvKuaichu);
		tvList.add(tvWeifa);
		tvList.add(tvBianmin);
		// The adapter wraps jiaojingList itself, so LoadJiaojing can addAll and then call
		// notifyDataSetChanged to show the new rows.
		adapter = new MainJiaojingAdapter(this, jiaojingList);
		lvNews.setAdapter(adapter);
		int screenWidth = DensityHelper.getScreenWidth(this);
		tvNavi.getLayoutParams().width = screenWidth / MAIN_BTN_COUNT;
		tvPark.getLayoutParams().width = screenWidth / MAIN_BTN_COUNT;
		tvBaoliao.getLayoutParams().width = screenWidth / MAIN_BTN_COUNT;
		tvJiantu.getLayoutParams().width = screenWidth / MAIN_BTN_COUNT;
		tvCctv.getLayoutParams().width = screenWidth / MAIN_BTN_COUNT;
		tvVideo.getLayoutParams().width = screenWidth / MAIN_BTN_COUNT;
		tvKuaichu.getLayoutParams().width = screenWidth / MAIN_BTN_COUNT;
		tvWeifa.getLayoutParams().width = screenWidth / MAIN_BTN_COUNT;
		tvBianmin.getLayoutParams().width = screenWidth / MAIN_BTN_COUNT;
		// Must exist before the play icon is tapped, since playVoice and stopVoice call it
		// directly.
		read = new VoiceRead();
		noticeTask = new NoticeTask();
		// Kept in a field so that onDestroy can cancel it.
		noticeTask.execute("");

		ivPlay.setOnClickListener(this);
		startLocation();

		for (int i = 0; i < tvList.size(); i++) {
			tvList.get(i).setOnClickListener(this);
		}
		// Requests page 1, because pageIndex starts at 1.
		loaddata();
		// onScroll records whether the last row is on screen, and once scrolling stops in that
		// state the next page loads. For example, with first 10, visible 6 and total 16, 10 + 6 =
		// 16 equals the total, so the flag is true.
		lvNews.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& isRefreshFoot) {
					loaddata();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				int lastItem = firstVisibleItem + visibleItemCount;
				if (lastItem == totalItemCount) {
					isRefreshFoot = true;
				} else {
					isRefreshFoot = false;
				}
			}
		});
		lvNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes jiaojingList, the list the adapter was built on.
				JiaojingNewsMDL mdl = jiaojingList.get(position);
				Intent intent = new Intent(Main_BakActivity.this,
						ZixunSafeDetailActivity.class);
				intent.putExtra("jiaojingmdl", mdl);
				startActivity(intent);
			}
		});
		// A cached cover is found by looking up LAST_PIC to get the URL, then looking up that URL
		// to get the base64 image. The cached or bundled picture is shown at once, and loadImg
		// still asks the server whether a newer one exists.
		lastUrl = sharedMainPic.getString(LAST_PIC, "");
		if (!lastUrl.equals("")) {
			Bitmap bitmap = ImageUtil.base64ToBitmap(sharedMainPic.getString(
					lastUrl, ""));
			AlphaAnimation in = new AlphaAnimation(0, 1.0f);
			in.setDuration(500);
			ivMainPic.setImageBitmap(bitmap);
			ivMainPic.startAnimation(in);
			loadImg();
		} else {
			AlphaAnimation in = new AlphaAnimation(0, 1.0f);
			in.setDuration(500);
			ivMainPic.setImageResource(R.drawable.show);
			ivMainPic.startAnimation(in);
			loadImg();
		}
		// Restores the download count, which LoadImage raises on each new URL and which onDestroy
		// checks against ten.
		imageCount = sharedMainPic.getInt(PIC_COUNT, 0);
		new LoadWeather2().execute();
	}

	private LoadImage loadImgTask;

	/**
	 * Cancels a running cover task before starting a new one. A cancelled AsyncTask skips
	 * onPostExecute, so only the newest result reaches the view.
	 */
	private void loadImg() {
		if (loadImgTask != null
				&& loadImgTask.getStatus() == LoadImage.Status.RUNNING) {
			loadImgTask.cancel(true);
		}
		loadImgTask = new LoadImage();
		loadImgTask.execute("");
	}

	/**
	 * Cancels any news load still running and requests pageIndex. pageIndex advances only when a
	 * page arrives with rows, so a cancelled, failed or empty load asks for the same page again.
	 */
	private void loaddata() {
		if (jiaojingTask != null
				&& jiaojingTask.getStatus() == LoadJiaojing.Status.RUNNING) {
			jiaojingTask.cancel(true);
		}
		jiaojingTask = new LoadJiaojing();
		jiaojingTask.execute(pageIndex + "");
	}

	private LoadJiaojing jiaojingTask;

	@Override
	protected void onLocation(BDLocation ptLocate) {
		super.onLocation(ptLocate);
		JUtil.convertBaiduToGPS(ptLocate.getLatitude(),
				ptLocate.getLongitude());
	}

	/**
	 * Cancelling the timer task hands the rotation over to speech, because VoiceRead.onCompleted
	 * advances index and speaks the next notice. Nothing is spoken when the list is empty.
	 */
	private void playVoice() {
		if (task != null) {
			task.cancel();
		}
		if (noticeList.size() > 0) {
			read.play(noticeList.get(index).getMessagebody());

		}
	}

	/**
	 * Stops speech, shows the current notice again with a fade, and restarts the 8-second
	 * rotation. With no notices it clears the bar and hides it instead.
	 */
	private void stopVoice() {
		read.cancel();

		if (noticeList.size() > 0) {
			AlphaAnimation out = new AlphaAnimation(1.0f, 0);
			out.setDuration(500);
			tvVoiceType.startAnimation(out);
			tvRoll.startAnimation(out);
			out.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Runs after the fade-out, so it shows whatever index holds at that moment.
					String temp = noticeList.get(index).getRemark();
					tvVoiceType.setText(temp);
					// The remark picks the badge: 畅通 green, 缓慢 orange, 拥堵 red. Any other value
					// makes the badge transparent and fills it with tabs so it keeps its space.
					if (temp.equals("畅通")) {
						tvVoiceType.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.selector_green_btn));
					} else if (temp.equals("缓慢")) {
						tvVoiceType.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.selector_orange_btn));
					} else if (temp.equals("拥堵")) {
						tvVoiceType.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.selector_red_btn));
					} else {
						tvVoiceType.setBackgroundColor(Color
								.parseColor("#00000000"));
						tvVoiceType.setText("\t\t");
					}
					tvRoll.setText(noticeList.get(index).getMessagebody());
					AlphaAnimation in = new AlphaAnimation(0, 1.0f);
					in.setDuration(500);
					tvVoiceType.startAnimation(in);
					tvRoll.startAnimation(in);
				}
			});
			// A fresh TimerTask is needed each time, because java.util.Timer rejects a task that
			// was already scheduled or cancelled.
			task = new TimerTask() {

				@Override
				public void run() {
					Message msg = handler.obtainMessage();
					msg.what = 1;
					msg.sendToTarget();
				}
			};
			// The first tick comes after 8000 ms and then one every 8000 ms. Each tick posts what
			// = 1, because the timer thread may not touch views.
			timer.schedule(task, 8000, 8000);
		} else {
			tvRoll.setText("");
			tvVoiceType.setText("\t\t");
			llBroadCase.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private void checkUpdate() {
		CommonMethod.checkUpdate(this, false);
	}

	@Override
	protected void onResume() {
		// The analytics session starts here and ends with the matching call in onPause.
		MobclickAgent.onResume(this);
		super.onResume();
		// When no user is held in memory and stored credentials exist, info[0] and info[1] are
		// sent to AuthLogin.
		if (GxyxyApplication.userinfo == null) {
			String[] info = getUserinfo();
			if (info != null) {
				new AuthLogin().execute(info);
			}
		}
		// The two counters are fetched again on every resume.
		new eventCountTask().execute("");
		// Keys "1" to "9" fill indexes[0] to indexes[8]. A nonzero value under key "3", for
		// example, shows tvBaoliao.
		for (int i = 1; i < 10; i++) {
			int temp = shared.getInt(i + "", 0);
			indexes[i - 1] = temp;
			if (temp != 0) {
				position++;
			}
		}
		if (position == 0) {
			llMainbtn.setVisibility(View.GONE);
		} else {
			llMainbtn.setVisibility(View.VISIBLE);
		}
		// Relies on indexes and tvList both having nine entries in the same order.
		for (int i = 0; i < indexes.length; i++) {
			if (indexes[i] != 0) {
				tvList.get(i).setVisibility(View.VISIBLE);
			} else {
				tvList.get(i).setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	private void register() {
		// Uses its own cached thread pool, so registration does not queue behind the other tasks
		// on AsyncTask's default serial executor.
		new RegisterTask().executeOnExecutor(Executors.newCachedThreadPool(),
				new String[] {});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (noticeTask != null) {
			// cancel(false) lets a running fetch finish but keeps its onPostExecute from running
			// after destroy.
			noticeTask.cancel(false);
		}
		timer.cancel();
		// Drops queued rotation and cover messages so the handler does not touch views after
		// destroy.
		handler.removeCallbacksAndMessages(null);
		if (read.mTts != null) {
			read.mTts.destroy();
		}
		// After more than ten cover downloads, the whole cover store is cleared, including
		// LAST_PIC and PIC_COUNT. The next start then shows the bundled picture and counts from 0
		// again.
		if (imageCount > 10) {
			edit.clear().commit();
		}
	}

	/** 注册任务 */
	class RegisterTask extends AsyncTask<String, String, JSONObject> {

		/**
		 * Sends the device id to the server for registration.
		 */
		@Override
		protected JSONObject doInBackground(String... params) {
			CommonWS cws = new CommonWS(Main_BakActivity.this);
			JSONObject json = cws.androidDeviceRegister(SystemUtil
					.getDeviceId(Main_BakActivity.this));
			return json;
		}

		/**
		 * Reads data.totaldeviceid and stores it as DeviceUID only when it is non-empty. A parse
		 * failure leaves uid null, so nothing is stored.
		 */
		protected void onPostExecute(JSONObject result) {
			String uid = null;
			if (result != null) {
				try {
					uid = result.getJSONObject("data").getString(
							"totaldeviceid");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (uid != null && !uid.equals("")) {
				new AppConfigDAL(mActivity).insert("DeviceUID", uid);
				super.onPostExecute(result);
			}
		}
	}

	/**
	 * Fetches an announcement and shows its data string in a dialog when the status passes and the
	 * string is not empty.
	 */
	class GetAnnouncement extends AsyncTask<String, String, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {
			CommonWS cws = new CommonWS(Main_BakActivity.this);
			JSONObject json = cws.getAnnouncement();
			return json;
		}

		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if (result != null) {
				if (JUtil.GetJsonStatu(result)) {
					String data;
					try {
						data = result.getString("data");
						if (data != null && !data.equals("")) {
							DialogHelper.showDialog(Main_BakActivity.this, data);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Each tap on the play icon resets index to 0 and toggles between speaking and timed
		// rotation, swapping the icon to match.
		if (v.equals(ivPlay)) {
			index = 0;
			if (isPlay) {
				isPlay = false;
				ivPlay.setImageResource(R.drawable.ic_voice_play);
				stopVoice();
			} else {
				isPlay = true;
				ivPlay.setImageResource(R.drawable.ic_voice_pause);
				playVoice();
			}
		} else if (v.equals(tvNavi)) {
			ActivityUtil.openActivity(this, NaviActivity.class);
		} else if (v.equals(tvPark)) {
			ActivityUtil.openActivity(this, ParkMapActivity.class);
		} else if (v.equals(tvBaoliao)) {
			ActivityUtil.openActivity(this, BaoLiaoActivity.class);
		} else if (v.equals(tvJiantu)) {
			ActivityUtil.openActivity(this, SimpleMapActivity.class);
		} else if (v.equals(tvCctv)) {
			ActivityUtil.openActivity(this, CCTVActivity.class);
		} else if (v.equals(tvVideo)) {
			ActivityUtil.openActivity(this, VideoActivity.class);
		} else if (v.equals(tvKuaichu)) {
			ActivityUtil.openActivity(this, KuaipeiActivity.class);
		} else if (v.equals(tvWeifa)) {
			ActivityUtil.openActivity(this, WeifaActivity.class);
		} else if (v.equals(tvBianmin)) {
			ActivityUtil.openActivity(this, JiaoguanBianminActivity.class);
		}
	}

	/**
	 * Reads a list of counts in which entry 0 fills the congestion counter and entry 1 the report
	 * counter, so at least two entries are expected.
	 */
	private class eventCountTask extends AsyncTask<String, String, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			EventWS e = new EventWS(Main_BakActivity.this);
			JSONObject json = e.fetchEventCount();
			return json;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if (JsonUtil.GetJsonStatu(result)) {
				List<EventCountMDL> datas = JsonTransfer.fromJson(result,
						new TypeToken<List<EventCountMDL>>() {
						}.getType());
				tvEventCount.setText(datas.get(0).getNUM());
				tvBaoliaoCount.setText(datas.get(1).getNUM());
			}
		}
	}

	/**
	 * Wraps the speech synthesizer and listens to its own speech. Every completion without an
	 * error advances index and speaks the next notice, forming a loop until cancel stops it.
	 */
	class VoiceRead implements SynthesizerListener {

		SpeechSynthesizer mTts;
		int textIndex;

		public VoiceRead() {
			mTts = SpeechSynthesizer.createSynthesizer(
					Main_BakActivity.this, null);
			mTts.setParameter("voice_name", "xiaoyan");
			mTts.setParameter("speed", "50");
			mTts.setParameter("volume", "80");
			mTts.setParameter("engine_type", "cloud");
		}

		public void play(String text) {
			int code = mTts.startSpeaking(text, this);
			// Codes 0 and 21001 pass silently; any other code is shown in a toast.
			if (code != 0 && code != 21001) {
				DialogHelper.showTost(mActivity, "语音合成失败,错误码: " + code);
			}
		}

		/**
		 * Same start and error handling as play, used by the completion loop.
		 */
		private void playText(String content) {
			int code = mTts.startSpeaking(content, this);
			if (code != 0 && code != 21001) {
				DialogHelper.showTost(mActivity, "语音合成失败,错误码: " + code);
			}
		}

		@Override
		public void onBufferProgress(int arg0, int arg1, int arg2, String arg3) {
		}

		@Override
		public void onCompleted(SpeechError error) {
			// A completion that carries an error leaves index unchanged and ends the loop.
			if (error == null) {
				// For example, with three notices, index 2 wraps to 0, and index 0 moves to 1.
				index = index + 1 >= noticeList.size() ? 0 : index + 1;
				AlphaAnimation out = new AlphaAnimation(1.0f, 0);
				out.setDuration(500);
				tvVoiceType.startAnimation(out);
				tvRoll.startAnimation(out);
				out.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						String temp = noticeList.get(index).getRemark();
						tvVoiceType.setText(temp);
						if (temp.equals("畅通")) {
							tvVoiceType.setBackgroundDrawable(getResources()
									.getDrawable(R.drawable.selector_green_btn));
						} else if (temp.equals("缓慢")) {
							tvVoiceType.setBackgroundDrawable(getResources()
									.getDrawable(
											R.drawable.selector_orange_btn));
						} else if (temp.equals("拥堵")) {
							tvVoiceType.setBackgroundDrawable(getResources()
									.getDrawable(R.drawable.selector_red_btn));
						} else {
							tvVoiceType.setBackgroundColor(Color
									.parseColor("#00000000"));
							tvVoiceType.setText("\t\t");
						}
						AlphaAnimation in = new AlphaAnimation(0, 1.0f);
						in.setDuration(500);
						tvVoiceType.startAnimation(in);
						tvRoll.setText(noticeList.get(index).getMessagebody());
						tvRoll.startAnimation(in);
						in.setAnimationListener(new Animation.AnimationListener() {

							@Override
							public void onAnimationStart(Animation animation) {
							}

							@Override
							public void onAnimationRepeat(Animation animation) {
							}

							@Override
							public void onAnimationEnd(Animation animation) {
								// Speaking starts only after the fade-in ends, so the spoken text
								// matches the text on screen.
								playText(noticeList.get(index).getMessagebody());
							}
						});
					}
				});
			}
		}

		@Override
		public void onEvent(int arg0, int arg1, int arg2, Bundle arg3) {
		}

		@Override
		public void onSpeakBegin() {
		}

		@Override
		public void onSpeakPaused() {
		}

		@Override
		public void onSpeakProgress(int arg0, int arg1, int arg2) {
		}

		@Override
		public void onSpeakResumed() {
		}

		/**
		 * Stops any current speech.
		 */
		public void cancel() {
			if (mTts != null) {
				mTts.stopSpeaking();
			}
		}
	}

	/**
	 * Runs on the main thread. Message 1 advances the notice bar, and message 2 carries a
	 * downloaded cover bitmap from LoadImage.
	 */
	Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// Wraps the same way as in onCompleted, and expects noticeList to have entries,
				// since only NoticeTask schedules it after filling the list.
				index = index + 1 >= noticeList.size() ? 0 : index + 1;
				AlphaAnimation out = new AlphaAnimation(1.0f, 0);
				out.setDuration(500);
				tvVoiceType.startAnimation(out);
				tvRoll.startAnimation(out);
				out.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						String temp = noticeList.get(index).getRemark();
						tvVoiceType.setText(temp);
						if (temp.equals("畅通")) {
							tvVoiceType.setBackgroundDrawable(getResources()
									.getDrawable(R.drawable.selector_green_btn));
						} else if (temp.equals("缓慢")) {
							tvVoiceType.setBackgroundDrawable(getResources()
									.getDrawable(
											R.drawable.selector_orange_btn));
						} else if (temp.equals("拥堵")) {
							tvVoiceType.setBackgroundDrawable(getResources()
									.getDrawable(R.drawable.selector_red_btn));
						} else {
							tvVoiceType.setBackgroundColor(Color
									.parseColor("#00000000"));
							tvVoiceType.setText("\t\t");
						}
						tvRoll.setText(noticeList.get(index).getMessagebody());
						AlphaAnimation in = new AlphaAnimation(0, 1.0f);
						in.setDuration(500);
						tvVoiceType.startAnimation(in);
						tvRoll.startAnimation(in);
					}
				});
				break;
			case 2:
				// Produced by ImageUtil.returnBitmap on the download thread.
				final Bitmap bitmap = (Bitmap) msg.obj;
				AlphaAnimation out1 = new AlphaAnimation(1.0f, 0);
				out1.setDuration(500);
				ivMainPic.startAnimation(out1);
				out1.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						AlphaAnimation in = new AlphaAnimation(0, 1.0f);
						in.setDuration(500);
						// Stores the bitmap as base64 under lastUrl, points LAST_PIC at it and
						// saves imageCount, so the next start can show it without a download.
						// LoadImage set lastUrl before starting the thread.
						String base64 = ImageUtil.bitmapToBase64(bitmap);
						ivMainPic.setImageBitmap(bitmap);
						edit.putInt(PIC_COUNT, imageCount);
						edit.putString(LAST_PIC, lastUrl);
						edit.putString(lastUrl, base64);
						edit.commit();
						ivMainPic.startAnimation(in);
					}
				});
			default:
				break;
			}
		};
	};

	/**
	 * Needs no coordinates. data.weather and data.temperature become two white 16 sp labels that
	 * the flipper alternates using the push animations set in init. A null result or a missing key
	 * leaves the flipper as it was.
	 */
	class LoadWeather2 extends AsyncTask<String, String, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... args) {
			PoiWS ws = new PoiWS(mActivity);
			return ws.getWeatherBaiduMeotd();
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if (result == null) {
				return;
			}
			try {
				String weather = result.getJSONObject("data").getString(
						"weather");
				String temp = result.getJSONObject("data").getString(
						"temperature");
				// Clears the old labels so that a repeat run does not stack extra views.
				vfWeather.removeAllViews();
				TextView textView = new TextView(Main_BakActivity.this);
				textView.setTextColor(Color.parseColor("#ffffff"));
				textView.setTextSize(16);
				textView.setText(temp);
				vfWeather.addView(textView);
				TextView textView1 = new TextView(Main_BakActivity.this);
				textView1.setTextColor(Color.parseColor("#ffffff"));
				textView1.setTextSize(16);
				textView1.setText(weather);
				vfWeather.addView(textView1);
				vfWeather.startFlipping();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * coords[0] is sent as latitude and coords[1] as longitude. The reply's weatherinfo fields are
	 * copied into weatherInfo, and a missing key stops the copy, leaving the fields set so far.
	 */
	class LoadWeather extends AsyncTask<String, String, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... coords) {
			RequestParams params = new RequestParams();
			params.put("latitude", coords[0]);
			params.put("longitude", coords[1]);
			PoiWS ws = new PoiWS(Main_BakActivity.this);
			JSONObject json = ws.fetchWeatherInfo(params);
			return json;
		}

		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			weatherInfo = new Weather();
			try {
				JSONObject jsonObject = result.getJSONObject("data")
						.getJSONObject("weatherinfo");
				String city = jsonObject.getString("city");
				String temp1 = jsonObject.getString("temp1");
				String temp2 = jsonObject.getString("temp2");
				String weat = jsonObject.getString("weather");
				weatherInfo.setCity(city == null ? "" : city);
				weatherInfo.setTemp1(temp1 == null ? "" : temp1);
				weatherInfo.setTemp2(temp2 == null ? "" : temp2);
				weatherInfo.setWeather(weat == null ? "" : weat);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Asks the server for the current cover URL. A URL equal to lastUrl changes nothing. A new URL
	 * that is not yet cached is counted and downloaded on a plain thread, then finished by handler
	 * message 2. A URL already cached is faded in from base64 and recorded as LAST_PIC.
	 */
	class LoadImage extends AsyncTask<String, String, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {
			CommonWS cws = new CommonWS(Main_BakActivity.this);
			JSONObject json = cws.getCoverPic();
			return json;
		}

		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if (result != null) {
				if (JUtil.GetJsonStatu(result)) {
					String url;
					try {
						url = result.getString("data");
						if (!url.equals(lastUrl)) {
							if (sharedMainPic.getString(url, "").equals("")) {
								imageCount++;
								// Set before the thread starts, because the handler later saves
								// the picture under lastUrl.
								lastUrl = url;
								new Thread(new Runnable() {

									@Override
									public void run() {
										Bitmap bitmap = ImageUtil
												.returnBitmap(url);
										Message msg = handler.obtainMessage();
										msg.what = 2;
										msg.obj = bitmap;
										msg.sendToTarget();
									}
								}).start();
							} else {
								AlphaAnimation out = new AlphaAnimation(1.0f, 0);
								out.setDuration(500);
								ivMainPic.startAnimation(out);
								out.setAnimationListener(new Animation.AnimationListener() {

									@Override
									public void onAnimationStart(
											Animation animation) {
									}

									@Override
									public void onAnimationRepeat(
											Animation animation) {
									}

									@Override
									public void onAnimationEnd(
											Animation animation) {
										Bitmap bitmap = ImageUtil
												.base64ToBitmap(sharedMainPic
														.getString(url, ""));
										ivMainPic.setImageBitmap(bitmap);
										edit.putString(LAST_PIC, url);
										edit.commit();
										AlphaAnimation in = new AlphaAnimation(
												0, 1.0f);
										in.setDuration(500);
										ivMainPic.startAnimation(in);
									}
								});
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Counts cover downloads. It is saved as PIC_COUNT, and onDestroy compares it with ten.
	 */
	private int imageCount;
	private static final String PIC_COUNT = "pic_count";
	/**
	 * True while the last list row is visible; read when scrolling stops.
	 */
	boolean isRefreshFoot = false;
	/**
	 * The next news page to request. It starts at 1 and grows by one for each page that returns
	 * rows.
	 */
	private int pageIndex = 1;

	/** 获取交警资讯 */
	private class LoadJiaojing extends AsyncTask<String, Void, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			// This local is the page number as a string, not the notice index field.
			String index = params[0];
			MessageWS ws = new MessageWS(Main_BakActivity.this);
			JSONObject json = ws.fetchNews(index);
			return json;
		}

		/**
		 * New rows are appended after the existing ones, and pageIndex moves only when the page
		 * has data.
		 */
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeProgressDialog();
			if (result != null && JsonUtil.GetJsonStatu(result)) {
				List<JiaojingNewsMDL> datas = JsonTransfer.fromJson(result,
						new TypeToken<List<JiaojingNewsMDL>>() {
						}.getType());
				if (datas != null && datas.size() > 0) {
					jiaojingList.addAll(datas);
					adapter.notifyDataSetChanged();
					pageIndex++;
				}
			}
		}
	}

	/**
	 * Fetches notices with four empty arguments and appends them. It shows the notice at index 0
	 * and starts the 8-second rotation, or hides the bar when none arrive.
	 */
	private class NoticeTask extends AsyncTask<String, String, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected JSONObject doInBackground(String... args) {
			EventWS eventWS = new EventWS(Main_BakActivity.this);
			JSONObject json = eventWS.getNotice("", "", "", "");
			return json;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			List<NoticeMDL> notices = JsonTransfer.fromJson(result,
					new TypeToken<List<NoticeMDL>>() {
					}.getType());
			if (notices != null && notices.size() > 0) {
				noticeList.addAll(notices);
				AlphaAnimation out = new AlphaAnimation(1.0f, 0);
				out.setDuration(500);
				tvVoiceType.startAnimation(out);
				tvRoll.startAnimation(out);
				out.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						String temp = noticeList.get(index).getRemark();
						tvVoiceType.setText(temp);
						if (temp.equals("畅通")) {
							tvVoiceType.setBackgroundDrawable(getResources()
									.getDrawable(R.drawable.selector_green_btn));
						} else if (temp.equals("缓慢")) {
							tvVoiceType.setBackgroundDrawable(getResources()
									.getDrawable(
											R.drawable.selector_orange_btn));
						} else if (temp.equals("拥堵")) {
							tvVoiceType.setBackgroundDrawable(getResources()
									.getDrawable(R.drawable.selector_red_btn));
						} else {
							tvVoiceType.setBackgroundColor(Color
									.parseColor("#00000000"));
							tvVoiceType.setText("\t\t");
						}
						tvRoll.setText(noticeList.get(index).getMessagebody());
						AlphaAnimation in = new AlphaAnimation(0, 1.0f);
						in.setDuration(500);
						tvVoiceType.startAnimation(in);
						tvRoll.startAnimation(in);
					}
				});
				task = new TimerTask() {
					@Override
					public void run() {
						Message msg = handler.obtainMessage();
						msg.what = 1;
						msg.sendToTarget();
					}
				};
				timer.schedule(task, 8000, 8000);
			} else {
				tvRoll.setText("");
				tvVoiceType.setText("\t\t");
				llBroadCase.setVisibility(View.GONE);
			}
		}
	}

	/** 自动登录 */
	class AuthLogin extends AsyncTask<String, String, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Logs in with params[0], params[1] and the stored device UID.
		 */
		@Override
		protected JSONObject doInBackground(String... params) {
			UserWS userWS = new UserWS(Main_BakActivity.this);
			JSONObject json = userWS.login(params[0], params[1],
					CommonMethod.getAppSysDeviceUID(Main_BakActivity.this));
			return json;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if (result != null) {
				if (JUtil.GetJsonStatu(result)) {
					UserInfoMDL info = JUtil.fromJson(result,
							new TypeToken<UserInfoMDL>() {
							}.getType());
					// Keeping the user here makes the check in onResume skip any further auto
					// login.
					GxyxyApplication.userinfo = info;
					DialogHelper.showTost(Main_BakActivity.this, "登录成功！");
				} else {
					// On a failed status, the message under data is shown; a null reply shows a
					// network error instead.
					DialogHelper.showTost(Main_BakActivity.this,
							JUtil.GetErrorString(result, "data"));
				}
			} else {
				DialogHelper.showTost(Main_BakActivity.this, "网络错误，请重试");
			}
		}
	}
}
