/*
 * Builds the home screen: a row of shortcut buttons chosen in shared preferences, a rotating
 * traffic-notice ticker that can be read aloud, a cover picture cached as Base64 in preferences, a
 * weather flipper, two event counters and a paged news list. Each piece is fetched by its own
 * AsyncTask, whose onPostExecute updates views on the UI thread, while a Timer and a download
 * thread post messages 1 and 2 to the handler to advance the ticker or swap in a new cover. The
 * field index is shared by the ticker, the handler and the speech callback as the position of the
 * current notice. onCreate fills the lookup maps before init, onResume rebuilds the shortcut row
 * and counters whenever the screen returns, and onDestroy stops the timer.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.belrero.syjjxcy.model.DingzhiBtnMDL;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class MainActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Lets inner classes and anonymous listeners reach the activity as a Context, where a bare
	 * this would mean the inner object.
	 */
	final MainActivity mActivity = this;

	/**
	 * Both task fields are kept so loadImg and loaddata can cancel a previous request that is
	 * still running before they start another.
	 */
	private LoadImage loadImgTask;
	private LoadJiaojing jiaojingTask;

	private ImageView ivMainPic, ivPlay;
	private TextView tvRoll, tvEventCount, tvBaoliaoCount, tvVoiceType;

	private LinearLayout llMainbtn, llBtn, llWeather, llShijian, llBaoliao,
			llBroadCase;
	private VoiceRead read;
	private Weather weatherInfo;
	private ViewFlipper vfWeather;
	private ListView lvNews;
	private int width;

	private List<NoticeMDL> noticeList = new ArrayList<NoticeMDL>();
	/**
	 * Position in noticeList of the notice the ticker shows; message 1 and VoiceRead.onCompleted
	 * advance it with wrap-around, and the play button resets it to 0.
	 */
	private int index = 0;
	/**
	 * Switches the ticker between reading aloud, where speech drives the advance, and the silent
	 * 8-second rotation.
	 */
	private boolean isPlay = false;
	private int[] indexes = new int[9];
	private int position = 0;
	private List<TextView> tvList = new ArrayList<TextView>();
	private Timer timer;
	private TimerTask task;
	private NoticeTask noticeTask;

	private List<JiaojingNewsMDL> jiaojingList = new ArrayList<JiaojingNewsMDL>();
	private MainJiaojingAdapter adapter;
	/**
	 * Set by onScroll while the last row is on screen; when scrolling then stops, the next page is
	 * requested.
	 */
	boolean isRefreshFoot = false;
	/**
	 * Next news page to fetch, starting at 1; it only grows after a page returns at least one
	 * item, so an empty, failed or cancelled response leaves the same page to be asked for again.
	 */
	private int pageIndex = 1;

	/**
	 * Names of the nine shortcuts, used as preference keys (name for the checked flag, name plus
	 * "true" or "false" for the saved order) and as keys of map, picMap and classMap. RES, PIC_RES
	 * and CLASS_MAP are parallel to it, so a new shortcut needs an entry at the same position in
	 * each.
	 */
	private static final String[] TYPE = new String[] { "出行导航", "停车易", "路况报料",
			"路况简图", "路况照片", "路况视频", "快处快赔", "交通违法", "路况播报" };
	private static final int[] RES = new int[] { R.drawable.ic_dingzhi_navi,
			R.drawable.ic_dingzhi_park, R.drawable.ic_dingzhi_baoliao,
			R.drawable.ic_dingzhi_jiantu, R.drawable.ic_dingzhi_cctv,
			R.drawable.ic_dingzhi_video, R.drawable.ic_dingzhi_kuaichu,
			R.drawable.ic_dingzhi_weifa, R.drawable.ic_dingzhi_bobao };
	private static final int[] PIC_RES = new int[] {
			R.drawable.dialog_btn_navif2, R.drawable.dialog_btn_parkf2,
			R.drawable.dialog_btn_baoliaof2, R.drawable.dialog_btn_jiantuf2,
			R.drawable.dialog_btn_cctvf2, R.drawable.dialog_btn_videof2,
			R.drawable.dialog_btn_kuaichuf2, R.drawable.dialog_btn_weifaf2,
			R.drawable.dialog_btn_bobaof2 };

	/**
	 * Chosen by a button's slot in the row, not by which shortcut it is; nine entries cover the
	 * most buttons checkList can hold, since it never exceeds TYPE.length.
	 */
	private static final int[] BG_RES = new int[] { R.drawable.bg_main_1,
			R.drawable.bg_main_2, R.drawable.bg_main_3, R.drawable.bg_main_4,
			R.drawable.bg_main_5, R.drawable.bg_main_6, R.drawable.bg_main_7,
			R.drawable.bg_main_8, R.drawable.bg_main_9 };
	/**
	 * Only divides the screen width, giving each shortcut a minimum width of a quarter screen,
	 * e.g. 1080 px gives 270 px.
	 */
	private static final int MAIN_BTN_COUNT = 4;

	private static final Class<?>[] CLASS_MAP = { NaviActivity.class,
			ParkMapActivity.class, BaoLiaoActivity.class,
			SimpleMapActivity.class, CCTVActivity.class, VideoActivity.class,
			KuaipeiActivity.class, WeifaActivity.class,
			ZixunTrafficInfoActivity.class };

	/**
	 * shared holds the shortcut choices; sharedMainPic and edit hold the cover cache: LAST_PIC
	 * maps to the URL last shown, each URL maps to its Base64 image, and PIC_COUNT counts
	 * downloads.
	 */
	private SharedPreferences shared, sharedMainPic;
	private SharedPreferences.Editor edit;
	/**
	 * Tally of checked and unchecked shortcuts, reset and recounted on each getInfo.
	 */
	private int checkPosition, uncheckPosition;
	private List<DingzhiBtnMDL> checkList = new ArrayList<DingzhiBtnMDL>();
	private List<DingzhiBtnMDL> unCheckList = new ArrayList<DingzhiBtnMDL>();
	/**
	 * map is refilled by getInfo from TYPE and RES; picMap and classMap are filled once in
	 * onCreate.
	 */
	private Map<String, Integer> map = new HashMap<String, Integer>();
	private Map<String, Integer> picMap = new HashMap<String, Integer>();
	private Map<String, Class<?>> classMap = new HashMap<String, Class<?>>();

	private static final String PIC_COUNT = "pic_count";
	private static final String LAST_PIC = "last_pic";
	/**
	 * Read from PIC_COUNT in init and raised by one per new cover download; onDestroy clears the
	 * whole cover cache once it passes 10.
	 */
	private int imageCount;
	private String lastUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);

		// The preference objects are static fields of the application class, so they have to be
		// set up before this activity starts.
		shared = GxyxyApplication.mainBtn;
		sharedMainPic = GxyxyApplication.sharedMainPic;
		edit = GxyxyApplication.editMainPic;

		// picMap and classMap must be filled before init and before onResume calls getInfo, which
		// look up the icon and target activity by shortcut name.
		for (int i = 0; i < TYPE.length; i++) {
			picMap.put(TYPE[i], PIC_RES[i]);
			classMap.put(TYPE[i], CLASS_MAP[i]);
		}
		init();
		checkUpdate();
		register();

		// Any announcement the server returns is shown in a dialog, and only when its data string
		// is non-empty.
		new GetAnnouncement().execute("");
	}

	// 初始化
	private void init() {
		// The single timer both NoticeTask and stopVoice schedule ticker tasks on; it is cancelled
		// only in onDestroy.
		timer = new Timer();
		tvRoll = (TextView) findViewById(R.id.tv_roll);
		ivPlay = (ImageView) findViewById(R.id.iv_paly);
		tvVoiceType = (TextView) findViewById(R.id.tv_voice_type);
		vfWeather = (ViewFlipper) findViewById(R.id.vf_weather);
		tvEventCount = (TextView) findViewById(R.id.tv_event_count);
		tvBaoliaoCount = (TextView) findViewById(R.id.tv_baoliao_count);
		llMainbtn = (LinearLayout) findViewById(R.id.ll_mainbtn);
		ivMainPic = (ImageView) findViewById(R.id.iv_main_pic);

		llBtn = (LinearLayout) findViewById(R.id.ll_btn);
		llWeather = (LinearLayout) findViewById(R.id.ll_weather);
		llShijian = (LinearLayout) findViewById(R.id.ll_shijian);
		llBaoliao = (LinearLayout) findViewById(R.id.ll_baoliao);
		lvNews = (ListView) findViewById(R.id.lv_news);
		llBroadCase = (LinearLayout) findViewById(R.id.ll_broadcasr);

		vfWeather.setInAnimation(AnimationUtils.loadAnimation(this,
				R.anim.activity_push_up_in));
		vfWeather.setOutAnimation(AnimationUtils.loadAnimation(this,
				R.anim.activity_push_up_out));
		adapter = new MainJiaojingAdapter(this, jiaojingList);
		lvNews.setAdapter(adapter);

		int screenWidth = DensityHelper.getScreenWidth(mActivity);
		// Quarter of the screen width, applied as each shortcut view's minimum width in getInfo.
		width = screenWidth / MAIN_BTN_COUNT;

		// Created up front so the first press of the play button can speak at once; stopVoice
		// replaces it after destroying its synthesizer.
		read = new VoiceRead();
		noticeTask = new NoticeTask();
		// Notice loading starts here; on arrival NoticeTask shows the first notice and starts the
		// 8-second rotation.
		noticeTask.execute("");

		ivPlay.setOnClickListener(this);

		for (int i = 0; i < tvList.size(); i++)
			tvList.get(i).setOnClickListener(this);

		// First page of news; later pages are requested from the scroll listener.
		loaddata();
		lvNews.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Waiting for the idle state means one request per stop at the bottom instead of
				// one per onScroll frame.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& isRefreshFoot)
					loaddata();
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Example: rows 8 to 12 visible out of 13 gives 8 + 5 = 13, equal to the total, so
				// the bottom is reached; an empty list (0 + 0 == 0) also counts as the bottom.
				int lastItem = firstVisibleItem + visibleItemCount;
				if (lastItem == totalItemCount) {
					isRefreshFoot = true;
				} else
					isRefreshFoot = false;

			}
		});

		lvNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes jiaojingList directly, because the adapter is built on that
				// same list and no header view is added.
				JiaojingNewsMDL mdl = jiaojingList.get(position);
				Intent intent = new Intent(mActivity,
						ZixunSafeDetailActivity.class);
				intent.putExtra("jiaojingmdl", mdl);
				startActivity(intent);
			}
		});

		// A cached cover is decoded from its Base64 copy and shown at once, otherwise the bundled
		// image; either way LoadImage then asks the server for the current cover and swaps it in
		// only if the URL differs.
		lastUrl = sharedMainPic.getString(LAST_PIC, "");
		if (!lastUrl.equals("")) {
			Bitmap bitmap = ImageUtil.base64ToBitmap(sharedMainPic.getString(
					lastUrl, ""));
			AlphaAnimation in = new AlphaAnimation(0, 1);
			in.setDuration(500);
			ivMainPic.setImageBitmap(bitmap);
			ivMainPic.startAnimation(in);

			loadImg();

		} else {
			AlphaAnimation in = new AlphaAnimation(0, 1);
			in.setDuration(500);
			ivMainPic.setImageResource(R.drawable.show);
			ivMainPic.startAnimation(in);

			loadImg();
		}

		// Loaded here so LoadImage can add to the stored count when it starts a new download.
		imageCount = sharedMainPic.getInt(PIC_COUNT, 0);

		new LoadWeather2().execute();

		llWeather.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityUtil.openActivity(mActivity, WeatherActivity.class);
			}
		});

		llShijian.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mActivity, ZixunTrafficInfoActivity.class);
				intent.putExtra("index", 1);
				mActivity.startActivity(intent);
				ActivityUtil.pendingTransition_start(mActivity);
			}
		});

		llBaoliao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityUtil.openActivity(mActivity, BaoLiaoActivity.class);
			}
		});
	}

	/**
	 * Cancels a running cover request with interruption, so its onPostExecute never runs, then
	 * starts a fresh one; only the latest request is tracked.
	 */
	private void loadImg() {
		if (loadImgTask != null && loadImgTask.getStatus() == AsyncTask.Status.RUNNING) {
			loadImgTask.cancel(true);
		}
		loadImgTask = new LoadImage();
		loadImgTask.execute("");
	}

	/**
	 * Same pattern for news pages; the page number is sent as a string, e.g. "3". A cancelled
	 * request does not advance pageIndex, so the new one fetches that same page.
	 */
	private void loaddata() {
		if (jiaojingTask != null && jiaojingTask.getStatus() == AsyncTask.Status.RUNNING) {
			jiaojingTask.cancel(true);
		}
		jiaojingTask = new LoadJiaojing();
		jiaojingTask.execute(pageIndex + "");
	}

	/**
	 * Passes the location to the base class and converts its coordinates with
	 * JUtil.convertBaiduToGPS.
	 */
	@Override
	protected void onLocation(final BDLocation location) {
		super.onLocation(location);
		JUtil.convertBaiduToGPS(location.getLatitude(), location.getLongitude());
	}

	int j;

	// 播放语音
	private void playVoice() {
		// Cancelling the pending timer task stops the silent rotation, since speech takes over
		// advancing the ticker. onClick has just set index to 0, so the text shown from item 0 and
		// the text spoken from index are the same notice.
		if (task != null)
			task.cancel();

		if (noticeList.size() > 0) {
			AlphaAnimation out = new AlphaAnimation(1, 0);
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
					// Runs once the fade-out ends: the remark picks a coloured background for the
					// three known values, any other remark gets a transparent background and blank
					// tab text, then the text fades back in and speaking starts.
					String temp = noticeList.get(0).getRemark();

					tvVoiceType.setText("\t" + temp + "\t");
					if (temp.equals("畅通"))
						tvVoiceType.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.selector_green_btn));
					else if (temp.equals("缓慢"))
						tvVoiceType.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.selector_orange_btn));
					else if (temp.equals("拥堵"))
						tvVoiceType.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.selector_red_btn));
					else {
						tvVoiceType.setBackgroundColor(Color
								.parseColor("#00000000"));
						tvVoiceType.setText("\t\t\t\t");
					}

					tvRoll.setText(noticeList.get(0).getMessagebody());
					AlphaAnimation in = new AlphaAnimation(0, 1);
					in.setDuration(500);
					tvVoiceType.startAnimation(in);
					tvRoll.startAnimation(in);
					read.play(noticeList.get(index).getMessagebody());
				}
			});

		}
	}

	// 关闭语音
	private void stopVoice() {
		// The synthesizer is destroyed here, so a new VoiceRead is made for the next play; the
		// current notice is then redrawn and the timed rotation restarted.
		read.cancel();
		read = new VoiceRead();
		if (noticeList.size() > 0) {
			AlphaAnimation out = new AlphaAnimation(1, 0);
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
					// index is the notice that was current when speech stopped, so the ticker
					// resumes from there.
					String temp = noticeList.get(index).getRemark();

					tvVoiceType.setText(temp);
					if (temp.equals("畅通"))
						tvVoiceType.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.selector_green_btn));
					else if (temp.equals("缓慢"))
						tvVoiceType.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.selector_orange_btn));
					else if (temp.equals("拥堵"))
						tvVoiceType.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.selector_red_btn));
					else {
						tvVoiceType.setBackgroundColor(Color
								.parseColor("#00000000"));
						tvVoiceType.setText("\t\t");
					}
					tvRoll.setText(noticeList.get(index).getMessagebody());
					AlphaAnimation in = new AlphaAnimation(0, 1);
					in.setDuration(500);
					tvVoiceType.startAnimation(in);
					tvRoll.startAnimation(in);
				}
			});

			// TimerTask runs on the timer's own thread and may not touch views, so it only posts
			// message 1 to the handler on the UI thread.
			task = new TimerTask() {

				@Override
				public void run() {
					Message msg = handler.obtainMessage();
					msg.what = 1;
					msg.sendToTarget();
				}
			};
			// First tick after 8 seconds, then one every 8 seconds until the task is cancelled by
			// playVoice or the timer by onDestroy.
			timer.schedule(task, 8000, 8000);
		} else {
			// With no notices the whole broadcast strip is hidden.
			tvRoll.setText("");
			tvVoiceType.setText("\t\t");
			llBroadCase.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	// 检测更新
	private void checkUpdate() {
		CommonMethod.checkUpdate(this, false);
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
		// Automatic login is tried only when no user is held in memory and getUserinfo returns
		// stored values, whose first two entries go to UserWS.login.
		if (GxyxyApplication.userinfo == null) {
			String[] info = getUserinfo();
			if (info != null)
				new AuthLogin().execute(info);
		}
		// Counts and shortcut row are rebuilt on every resume, so choices changed on another
		// screen show when the user returns.
		new eventCountTask().execute("");
		getInfo();
	}

	private void getInfo() {
		// Resetting the counters and lists first keeps repeated resumes from adding duplicate
		// buttons.
		checkPosition = 0;
		uncheckPosition = 0;

		checkList.clear();
		unCheckList.clear();

		for (int i = 0; i < TYPE.length; i++) {
			map.put(TYPE[i], RES[i]);
			// A shortcut is checked when its name maps to true; its saved order comes from the
			// name plus "true" or "false", with 0 when never stored.
			if (shared.getBoolean(TYPE[i], false)) {
				checkPosition++;
				DingzhiBtnMDL mdl = new DingzhiBtnMDL();
				mdl.setCheck(true);
				mdl.setIndex(shared.getInt(TYPE[i] + "true", 0));
				mdl.setName(TYPE[i]);
				mdl.setImage(RES[i]);
				checkList.add(mdl);
			} else {
				uncheckPosition++;
				DingzhiBtnMDL mdl = new DingzhiBtnMDL();
				mdl.setCheck(false);
				mdl.setIndex(shared.getInt(TYPE[i] + "false", 0));
				mdl.setName(TYPE[i]);
				mdl.setImage(RES[i]);
				unCheckList.add(mdl);
			}
		}

		// For each slot i, an item whose saved index is i + 1 is moved to position i. Example:
		// checked A (2) and B (1): at i = 0 B is found at j = 1 and moved to 0, giving [B, A]; at
		// i = 1 A already sits at 1. Items with index 0 match no slot and stay where the moves
		// leave them.
		for (int i = 0; i < checkList.size(); i++) {
			for (int j = 0; j < checkList.size(); j++) {
				if (checkList.get(j).getIndex() == i + 1) {
					DingzhiBtnMDL mdl = checkList.get(j);
					checkList.remove(j);
					checkList.add(i, mdl);
				}
			}
		}

		// Same ordering pass for the unchecked shortcuts.
		for (int i = 0; i < unCheckList.size(); i++) {
			for (int j = 0; j < unCheckList.size(); j++) {
				if (unCheckList.get(j).getIndex() == i + 1) {
					DingzhiBtnMDL mdl = unCheckList.get(j);
					unCheckList.remove(j);
					unCheckList.add(i, mdl);
				}
			}
		}

		// Old buttons are removed before the checked ones are inflated again.
		llBtn.removeAllViews();
		for (int i = 0; i < checkList.size(); i++) {
			// The slot number is captured so MyCLick can look up the shortcut name in checkList at
			// click time.
			final int j = i;
			View view = LayoutInflater.from(this).inflate(
					R.layout.item_main_btn, null);
			ImageView imageView = (ImageView) view.findViewById(R.id.iv_img);
			imageView.setImageResource(picMap.get(checkList.get(i).getName()));

			TextView textView = (TextView) view.findViewById(R.id.tv_title);
			textView.setText(checkList.get(i).getName());

			RelativeLayout rel_bg = (RelativeLayout) view
					.findViewById(R.id.rl_bg);
			// Slot i always gets BG_RES[i], so the colours follow screen position rather than the
			// shortcut.
			rel_bg.setBackgroundResource(BG_RES[i]);

			view.setMinimumWidth(width);
			view.setOnClickListener(new MyCLick(j));
			llBtn.addView(view);
		}

		// The whole row is hidden when no shortcut is checked.
		if (checkList.size() == 0)
			llMainbtn.setVisibility(View.GONE);
		else
			llMainbtn.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	// 注册设备号
	private void register() {
		// Runs on its own cached thread pool instead of AsyncTask's default serial executor, so
		// registration does not queue behind the other tasks started here.
		new RegisterTask().executeOnExecutor(Executors.newCachedThreadPool(),
				new String[0]);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A notice load still running would schedule on the cancelled timer and throw.
		if (noticeTask != null) {
			noticeTask.cancel(false);
		}
		timer.cancel();

		// Past 10 downloaded covers, the cached images, LAST_PIC and PIC_COUNT are all cleared, so
		// the next launch shows the bundled image and downloads the current cover again.
		if (imageCount > 10) {
			edit.clear().commit();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.equals(ivPlay)) {
			// Both starting and stopping begin from the first notice.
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
		}
	}

	/**
	 * Holds the button's slot in checkList; the target activity is found by that slot's name in
	 * classMap.
	 */
	class MyCLick implements View.OnClickListener {
		private int index;

		public MyCLick(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			ActivityUtil.openActivity(mActivity,
					classMap.get(checkList.get(index).getName()));
		}
	}

	/**
	 * Logs in with the stored values and the device UID; on success the parsed UserInfoMDL is
	 * stored in the application-wide field, which stops later resumes from trying again. A null
	 * result is reported as a network error.
	 */
	class AuthLogin extends AsyncTask<String, String, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			return new UserWS(mActivity).login(params[0], params[1],
					CommonMethod.getAppSysDeviceUID(mActivity));
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);

			if (result != null) {
				if (JUtil.GetJsonStatu(result)) {
					UserInfoMDL info = JUtil.fromJson(result,
							new TypeToken<UserInfoMDL>() {
							}.getType());
					GxyxyApplication.userinfo = info;
					DialogHelper.showTost(mActivity, "登录成功！");
				} else {
					DialogHelper.showTost(mActivity,
							JUtil.GetErrorString(result, "data"));
				}
			} else {
				DialogHelper.showTost(mActivity, "网络错误，请重试");
			}
		}

	}

	// 公告
	class GetAnnouncement extends AsyncTask<String, String, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {
			return new CommonWS(mActivity).getAnnouncement();
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);

			// The dialog appears only when the response is non-null, its status is ok and the data
			// string is non-empty.
			if (result != null) {
				if (JUtil.GetJsonStatu(result)) {
					try {
						String data = result.getString("data");
						if (data != null && !data.equals("")) {
							DialogHelper.showDialog(mActivity, data);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	// 获取主页图片
	class LoadImage extends AsyncTask<String, String, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {

			return new CommonWS(mActivity).getCoverPic();
		}

		/**
		 * Acts on the cover URL the server returns; a null result or failed status leaves the
		 * current picture as it is.
		 */
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if (result != null) {
				if (JUtil.GetJsonStatu(result)) {
					try {
						final String url = result.getString("data");

						// Three cases: the same URL as shown does nothing; a new URL with nothing
						// cached is downloaded; a URL already cached fades to its stored copy and
						// is recorded as last shown.
						if (!url.equals(lastUrl)) {
							if (sharedMainPic.getString(url, "").equals("")) {
								// The count and lastUrl are updated before the download finishes;
								// handler case 2 then writes both to preferences and stores the
								// Base64 image under lastUrl.
								imageCount++;
								lastUrl = url;
								// A plain thread keeps the image fetch off the UI thread and hands
								// the bitmap to the handler as message 2.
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
								AlphaAnimation out = new AlphaAnimation(1, 0);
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
										// Recording the URL as last shown makes the next launch
										// display this cached copy first.
										edit.putString(LAST_PIC, url);
										edit.commit();
										AlphaAnimation in = new AlphaAnimation(
												0, 1);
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
	 * Fetches traffic notices with all four filters empty and fills the ticker.
	 */
	private class NoticeTask extends AsyncTask<String, String, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {
			return new EventWS(mActivity).getNotice("", "", "", "");
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			List<NoticeMDL> datas = JsonTransfer.fromJson(result,
					new TypeToken<List<NoticeMDL>>() {
					}.getType());

			// Notices are added, the one at index is faded in, and the 8-second rotation starts on
			// the shared timer.
			if (datas != null && datas.size() > 0) {
				noticeList.addAll(datas);
				AlphaAnimation out = new AlphaAnimation(1, 0);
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
						if (temp.equals("畅通"))
							tvVoiceType.setBackgroundDrawable(getResources()
									.getDrawable(R.drawable.selector_green_btn));
						else if (temp.equals("缓慢"))
							tvVoiceType
									.setBackgroundDrawable(getResources()
											.getDrawable(
													R.drawable.selector_orange_btn));
						else if (temp.equals("拥堵"))
							tvVoiceType.setBackgroundDrawable(getResources()
									.getDrawable(R.drawable.selector_red_btn));
						else {
							tvVoiceType.setBackgroundColor(Color
									.parseColor("#00000000"));
							tvVoiceType.setText("\t\t");
						}
						tvRoll.setText(noticeList.get(index).getMessagebody());
						AlphaAnimation in = new AlphaAnimation(0, 1);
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

	// 广播语音
	class VoiceRead implements SynthesizerListener {
		/**
		 * Each VoiceRead owns its synthesizer; the parameters set in the constructor apply to
		 * every later startSpeaking on it.
		 */
		SpeechSynthesizer mTts = SpeechSynthesizer.createSynthesizer(
				mActivity, null);
		int textIndex;

		public VoiceRead() {
			mTts.setParameter("voice_name", "xiaoyan");
			mTts.setParameter("speed", "50");
			mTts.setParameter("volume", "80");
			mTts.setParameter("engine_type", "cloud");
		}

		/**
		 * Used by playVoice for the first notice; a non-zero code means speaking did not start,
		 * and the error toast appears for all codes except 21001.
		 */
		public void play(String text) {
			int code = mTts.startSpeaking(text, this);
			if (code != 0) {
				// 21001：语音组件未安装
				if (code != 21001) {
					DialogHelper.showTost(mActivity, "语音合成失败,错误码: " + code);
				}
			}
		}

		/**
		 * Same as play, used by the onCompleted chain to speak each following notice.
		 */
		private void playText(String content) {
			int code = mTts.startSpeaking(content, this);
			if (code != 0) {
				if (code != 21001) {
					DialogHelper.showTost(mActivity, "语音合成失败,错误码: " + code);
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

		/**
		 * After a notice is spoken without error, index moves on with wrap-around (e.g. 3 notices,
		 * index 2 becomes 0), the text fades out and in, and when the fade-in ends the new notice
		 * is spoken, so reading loops through the list until stopVoice destroys the synthesizer.
		 * An error ends the chain.
		 */
		@Override
		public void onCompleted(SpeechError error) {
			if (error == null) {
				index = (index + 1) >= noticeList.size() ? 0 : index + 1;
				AlphaAnimation out = new AlphaAnimation(1, 0);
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
						if (temp.equals("畅通"))
							tvVoiceType.setBackgroundDrawable(getResources()
									.getDrawable(R.drawable.selector_green_btn));
						else if (temp.equals("缓慢"))
							tvVoiceType
									.setBackgroundDrawable(getResources()
											.getDrawable(
													R.drawable.selector_orange_btn));
						else if (temp.equals("拥堵"))
							tvVoiceType.setBackgroundDrawable(getResources()
									.getDrawable(R.drawable.selector_red_btn));
						else {
							tvVoiceType.setBackgroundColor(Color
									.parseColor("#00000000"));
							tvVoiceType.setText("\t\t");
						}

						AlphaAnimation in = new AlphaAnimation(0, 1);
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
								playText(noticeList.get(index)
										.getMessagebody());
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
		public void onBufferProgress(int arg0, int arg1, int arg2, String arg3) {
		}

		@Override
		public void onSpeakProgress(int arg0, int arg1, int arg2) {
		}

		/**
		 * Stops and destroys the synthesizer; this object cannot speak afterwards, which is why
		 * stopVoice builds a new one.
		 */
		public void cancel() {
			if (mTts != null) {
				mTts.stopSpeaking();
				mTts.destroy();
			}
		}
	}

	/**
	 * Requests weather for the latitude and longitude passed as the first two string arguments and
	 * stores city, two temperatures and description in weatherInfo.
	 */
	class LoadWeather extends AsyncTask<String, String, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... coords) {
			RequestParams params = new RequestParams();
			params.put("latitude", coords[0]);
			params.put("longitude", coords[1]);
			return new PoiWS(mActivity).fetchWeatherInfo(params);
		}

		@Override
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
	 * Shows the returned temperature and weather as two white text views that the flipper
	 * alternates with the push-up animations set in init; a null result leaves the flipper
	 * untouched.
	 */
	class LoadWeather2 extends AsyncTask<String, String, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {
			return new PoiWS(mActivity).getWeatherBaiduMeotd();
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if (result == null)
				return;
			try {
				String weather = result.getJSONObject("data").getString(
						"weather");
				String temp = result.getJSONObject("data").getString(
						"temperature");
				// Existing views are removed first so a repeat run does not add another pair.
				vfWeather.removeAllViews();
				TextView textView = new TextView(mActivity);
				textView.setTextColor(Color.parseColor("#ffffff"));
				textView.setTextSize(16);
				textView.setText(temp);
				vfWeather.addView(textView);

				TextView textView1 = new TextView(mActivity);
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
	 * Fills the two counters on each resume from the event-count response.
	 */
	private class eventCountTask extends AsyncTask<String, String, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if (JsonUtil.GetJsonStatu(result)) {
				List<EventCountMDL> datas = JsonTransfer.fromJson(result,
						new TypeToken<List<EventCountMDL>>() {
						}.getType());

				// Relies on the response list giving the event count first and the report count
				// second.
				tvEventCount.setText(datas.get(0).getNUM());
				tvBaoliaoCount.setText(datas.get(1).getNUM());
			}
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			return new EventWS(mActivity).fetchEventCount();
		}
	}

	/**
	 * Registers the device ID with the server and saves the returned totaldeviceid under DeviceUID
	 * in the app config, only when it is non-empty.
	 */
	class RegisterTask extends AsyncTask<String, String, JSONObject> {
		@Override
		protected JSONObject doInBackground(String... params) {
			return new CommonWS(mActivity).androidDeviceRegister(SystemUtil
					.getDeviceId(mActivity));
		}

		@Override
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
	 * Fetches one news page and appends it to the list.
	 */
	private class LoadJiaojing extends
			AsyncTask<String, Void, JSONObject> {

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// Any progress dialog is closed whatever the result.
			DialogHelper.closeProgressDialog();
			if (result != null && JsonUtil.GetJsonStatu(result)) {
				List<JiaojingNewsMDL> datas = JsonTransfer.fromJson(result,
						new TypeToken<List<JiaojingNewsMDL>>() {
						}.getType());
				if (datas != null && datas.size() > 0) {
					// Items are appended, never replaced, and the page counter moves on only when
					// something arrived.
					jiaojingList.addAll(datas);
					adapter.notifyDataSetChanged();
					pageIndex++;
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			String index = params[0];
			JSONObject result = new MessageWS(mActivity).fetchNews(index);
			return result;
		}
	}

	/**
	 * Created during field initialisation on the UI thread, so messages posted from the timer and
	 * the download thread are handled where views may be changed.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Message 1 advances the silent ticker with wrap-around, e.g. with 4 notices index
				// 3 becomes 0, then redraws the notice as the other paths do.
				index = (index + 1) >= noticeList.size() ? 0 : index + 1;
				AlphaAnimation out = new AlphaAnimation(1, 0);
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

						if (temp.equals("畅通"))
							tvVoiceType.setBackgroundDrawable(getResources()
									.getDrawable(R.drawable.selector_green_btn));
						else if (temp.equals("缓慢"))
							tvVoiceType
									.setBackgroundDrawable(getResources()
											.getDrawable(
													R.drawable.selector_orange_btn));
						else if (temp.equals("拥堵"))
							tvVoiceType.setBackgroundDrawable(getResources()
									.getDrawable(R.drawable.selector_red_btn));
						else {
							tvVoiceType.setBackgroundColor(Color
									.parseColor("#00000000"));
							tvVoiceType.setText("\t\t");
						}

						tvRoll.setText(noticeList.get(index).getMessagebody());
						AlphaAnimation in = new AlphaAnimation(0, 1);
						in.setDuration(500);
						tvVoiceType.startAnimation(in);
						tvRoll.startAnimation(in);
					}
				});
				break;
			case 2:
				// Message 2 carries the downloaded cover; after the fade-out it is shown, and the
				// count, last URL and its Base64 copy are saved in one commit.
				final Bitmap bitmap = (Bitmap) msg.obj;

				AlphaAnimation out1 = new AlphaAnimation(1, 0);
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
						AlphaAnimation in = new AlphaAnimation(0, 1);
						in.setDuration(500);

						String base64 = ImageUtil.bitmapToBase64(bitmap);
						ivMainPic.setImageBitmap(bitmap);
						edit.putInt(PIC_COUNT, imageCount);
						edit.putString(LAST_PIC, lastUrl);
						edit.putString(lastUrl, base64);

						edit.commit();
						ivMainPic.startAnimation(in);
					}
				});
				break;
			}

		}
	};
}
