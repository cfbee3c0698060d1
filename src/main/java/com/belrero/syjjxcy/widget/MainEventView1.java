/*
 * Shows traffic notices in an auto-flipping carousel, can read them aloud with speech synthesis,
 * and shows two event counters. loadData starts noticeTask, which fetches notices for the
 * subscribed roads and the stored location, then rebuilds the flipper. When it finishes it always
 * starts eventCountTask, which fills tvEvent1 and tvEvent3 and hides the loading spinner.
 * setLocation must run before loadData for the coordinates to be sent with the request. During
 * playback each finished utterance advances the flipper and speaks the notice now shown, and
 * stopTask cancels both tasks and tears down the synthesizer.
 */
package com.belrero.syjjxcy.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.baidu.mapapi.model.LatLng;
import com.google.gson.reflect.TypeToken;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.belrero.syjjxcy.BaoliaoFeedbackActivity;
import com.belrero.syjjxcy.R;
import com.belrero.syjjxcy.ZixunTrafficInfoActivity;
import com.belrero.syjjxcy.model.EventCountMDL;
import com.belrero.syjjxcy.model.NoticeMDL;
import com.belrero.syjjxcy.model.RoadCustomMDL;
import com.belrero.syjjxcy.util.JUtil;
import com.belrero.syjjxcy.util.UIHelper1;
import com.belrero.syjjxcy.webserver.EventWS;
import com.belrero.util.ActivityUtil;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonTransfer;
import com.belrero.util.JsonUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.json.JSONObject;

public class MainEventView1 extends LinearLayout {
	ViewFlipper mFlipper;
	noticeTask task;
	eventCountTask countTask;
	private Context mContext;
	TextView tvEvent1;
	TextView tvEvent3;
	ProgressBar pbMainPlayLoad;
	TextView tvMainPlayTip;
	LinearLayout llEvent;
	LinearLayout llBaoliao;
	/**
	 * Set only when a non-empty list arrives, and each notice adds one flipper child in the same
	 * order, so a flipper index can be used as a list index.
	 */
	private List<NoticeMDL> noticeMdl;
	private JSONObject eventCount;
	VoiceRead read;
	private ImageView playVoice;
	private boolean isPlay = false;
	private RelativeLayout voicePlayLayout;
	private ProgressBar playProgress;
	/**
	 * GPS coordinates from setLocation; if it was never called, 0 is sent with the notice request.
	 */
	private double lat = 0d;
	private double lng = 0d;

	public MainEventView1(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public MainEventView1(Context context) {
		super(context);
		mContext = context;
		init();
	}

	private void init() {
		LayoutInflater.from(mContext).inflate(R.layout.view_main_event1, this,
				true);
		mFlipper = (ViewFlipper) findViewById(R.id.flipper);
		pbMainPlayLoad = (ProgressBar) findViewById(R.id.pbMainPlayLoad);
		tvMainPlayTip = (TextView) findViewById(R.id.tvMainPlayTip);
		tvEvent1 = (TextView) findViewById(R.id.tvEvent1);
		tvEvent3 = (TextView) findViewById(R.id.tvEvent3);
		llEvent = (LinearLayout) findViewById(R.id.ll_event);
		llBaoliao = (LinearLayout) findViewById(R.id.ll_baoliao);
		mFlipper.setInAnimation(AnimationUtils.loadAnimation(mContext,
				R.anim.activity_push_up_in));
		mFlipper.setOutAnimation(AnimationUtils.loadAnimation(
				mContext, R.anim.activity_push_up_out));
		read = new VoiceRead();
		playVoice = (ImageView) findViewById(R.id.imgMainPlayIco);
		playProgress = (ProgressBar) findViewById(R.id.voice_play_progress);
		voicePlayLayout = (RelativeLayout) findViewById(R.id.voice_play_layout);
		mFlipper.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		voicePlayLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles playback. isPlay becomes true even when no notices have loaded, so the
				// next tap then takes the stop branch.
				if (isPlay) {
					mFlipper.startFlipping();
					playVoice.setBackgroundResource(R.drawable.bg_stop);
					read.cancel();
					isPlay = false;
				} else {
					playVoice.setBackgroundResource(R.drawable.bg_play);
					isPlay = true;
					if (noticeMdl != null) {
						mFlipper.getDisplayedChild();
						mFlipper.stopFlipping();
						read.play();
					}
				}
			}
		});
		llEvent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, ZixunTrafficInfoActivity.class);
				// The target activity receives "index" = 1 as an extra.
				intent.putExtra("index", 1);
				mContext.startActivity(intent);
			}
		});
		llBaoliao.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ActivityUtil.openActivity((Activity)mContext, BaoliaoFeedbackActivity.class);
			}
		});

	}

	/**
	 * Owns one synthesizer that is created lazily, destroyed by cancel and recreated by play, and
	 * receives its callbacks to chain utterances.
	 */
	class VoiceRead implements SynthesizerListener {
		SpeechSynthesizer mTts;
		int textIndex;

		public VoiceRead() {
			ensureTts();
		}

		@Override
		public void onBufferProgress(int arg0, int arg1, int arg2, String arg3) {

		}

		@Override
		public void onCompleted(SpeechError arg0) {
			// Only a successful utterance continues the chain, so an error simply ends playback
			// without moving the flipper.
			if (arg0 == null) {
				// ViewFlipper wraps from the last child back to the first, so reading loops over
				// the notices until it is cancelled.
				mFlipper.showNext();
				textIndex = mFlipper.getDisplayedChild();
				playText(noticeMdl.get(textIndex).getMessagebody());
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

		public void play() {
			String text = noticeMdl.get(
						mFlipper.getDisplayedChild()).getMessagebody();
				ensureTts();
				int code = mTts.startSpeaking(text, this);

				// Any non-zero code other than 21001 is reported to the user in a toast.
				if (code != 0
						&& code != 21001)
					DialogHelper.showTost(mContext, "语音合成失败,错误码: " + code);

		}

		/**
		 * Parameters are applied only when a new synthesizer is built, once per instance until
		 * cancel nulls it.
		 */
		private void ensureTts() {
			if (mTts == null) {
				mTts = SpeechSynthesizer.createSynthesizer(mContext, null);
				mTts.setParameter("voice_name", "xiaoyan");
				mTts.setParameter("speed", "50");
				mTts.setParameter("volume", "80");
				mTts.setParameter("engine_type", "cloud");
			}
		}

		private void playText(String str) {
			// After cancel mTts is null, so a completion callback that arrives late cannot restart
			// speech.
			if (mTts == null)
				return;
			int code = mTts.startSpeaking(str, this);
			if (code != 0
					&& code != 21001)
				DialogHelper.showTost(mContext, "语音合成失败,错误码: " + code);
		}

		/**
		 * Stops and destroys the engine so the next play builds a fresh one, and restarts flipping
		 * even when no engine existed.
		 */
		public void cancel() {
			if (mTts != null) {
				mTts.stopSpeaking();

				mTts.destroy();
				mTts = null;
				playVoice.setBackgroundResource(R.drawable.bg_stop);
			}
			mFlipper.startFlipping();
		}

	}

	public void loadData() {
		// Cancelling with AsyncTask routes the old task to onCancelled instead of onPostExecute,
		// so only the newest request rebuilds the flipper.
		if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
			task.cancel(true);
		}
		task = new noticeTask();
		task.execute("");
	}
	public void setLocation(double lat,double lng){
		// Converts the incoming Baidu-frame coordinates with JUtil before storing them.
		LatLng latlng = JUtil.convertBaiduToGPS(lat, lng);
		this.lat = latlng.latitude;
		this.lng = latlng.longitude;
	}
	private class noticeTask extends AsyncTask<String, Integer, List<NoticeMDL>> {
		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected void onPostExecute(List<NoticeMDL> noticeList) {
			// A null or empty list shows a single placeholder view and keeps noticeMdl at its
			// previous value. Only a non-empty list replaces it.
			if (noticeList == null) {
				mFlipper.removeAllViews();
				View v = UIHelper1.createNotice(mContext, "0", "暂无数据");
				mFlipper.addView(v);
			} else if (noticeList.size() > 0) {
				noticeMdl = noticeList;
				mFlipper.removeAllViews();
				for (NoticeMDL mdl : noticeList) {
					String content = mdl.getMessagebody();
					// Keeps the text after the first 】, so "【X】road closed" shows "road closed".
					// Text without 】 is shown whole.
					String[] a = content.split("】");
					String text = a.length > 1 ? a[1] : content;
					View v;
					// The 畅通路段 check wins over 缓慢路段 when both appear, and any other notice gets
					// code "3".
					if (content.contains("畅通路段")) {
						v = UIHelper1.createNotice(mContext, "1", text);
					} else if (content.contains("缓慢路段")) {
						v = UIHelper1.createNotice(mContext, "2", text);
					} else {
						v = UIHelper1.createNotice(mContext, "3", text);
					}
					mFlipper.addView(v);
				}
				mFlipper.startFlipping();
			} else {
				mFlipper.removeAllViews();
				View v = UIHelper1.createNotice(mContext, "0", "暂无数据");
				mFlipper.addView(v);
			}
			// Counts load after the notices in every branch, so the spinner stays visible until
			// both requests finish.
			countTask = new eventCountTask();
			countTask.execute("");

			super.onPostExecute(noticeList);
		}

		@Override
		protected List<NoticeMDL> doInBackground(String... params) {
			// The road_info preferences hold one boolean per road name (subscribed or not) plus an
			// int "type".
			SharedPreferences sp = mContext.getSharedPreferences("road_info",
					Context.MODE_PRIVATE);
			// The road list comes from the raw resource. readFromRaw returns an empty object when
			// reading or parsing fails.
			List<RoadCustomMDL> list = (List<RoadCustomMDL>) JUtil.fromJson(readFromRaw(),
					new TypeToken<List<RoadCustomMDL>>() {
					}.getType());
			String roadName = "";
			// Joins the subscribed roads with ";". With A and C subscribed this builds "A;C;", and
			// the trailing separator is cut below to give "A;C".
			for (int i = 0; i < list.size(); i++) {
				if (sp.getBoolean(list.get(i).getRoadName(), false)) {
					roadName += list.get(i).getRoadName();
					roadName += ";";
				}
			}
			if (roadName.length() > 0) {
				roadName = roadName.subSequence(0, roadName.length() - 1)
						.toString();
			}
			List<NoticeMDL> noticeList = null;
			try {
				// The type is sent as "-1" when it was never saved, and the longitude goes before
				// the latitude.
				JSONObject result = new EventWS(mContext).getNotice(
						String.valueOf(sp.getInt("type", -1)), roadName,
						String.valueOf(lng),
						String.valueOf(lat));
				// A failed status or any exception leaves the result null, which onPostExecute
				// shows as the placeholder.
				noticeList = JsonUtil.GetJsonStatu(result) ? (List<NoticeMDL>) JsonTransfer
						.fromJson(result, new TypeToken<List<NoticeMDL>>() {
						}.getType()) : null;
			} catch (Exception e) {
			}

			return noticeList;
		}

	}

	private JSONObject readFromRaw() {
		InputStream inStream = null;
		JSONObject result;
		try {
			inStream = this.getResources().openRawResource(R.raw.road);
			String val = readTextFromSDcard(inStream);
			result = new JSONObject(val);
		} catch (Exception e) {
			e.printStackTrace();
			result = new JSONObject();
		}

		return result;
	}

	private String readTextFromSDcard(InputStream is) throws Exception {
		// Appends "\n" after every line, so the returned text ends with a newline.
		InputStreamReader reader = new InputStreamReader(is);
		BufferedReader bufferedReader = new BufferedReader(reader);
		StringBuffer buffer = new StringBuffer("");
		String str;
		while ((str = bufferedReader.readLine()) != null) {
			buffer.append(str);
			buffer.append("\n");
		}
		return buffer.toString();
	}

	private class eventCountTask extends
			AsyncTask<String, Integer, List<EventCountMDL>> {
		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected void onPostExecute(List<EventCountMDL> eventCountList) {
			// With one entry, its MESSAGETYPE decides which counter it fills. With two, the 突发事件
			// entry goes to tvEvent1 and the other to tvEvent3. Only tvEvent1 is capped, so a NUM
			// of "150" shows "99+". With more than two entries neither counter changes.
			if (eventCountList != null && eventCountList.size() != 0) {
				if (eventCountList.size() == 1) {
					if (eventCountList.get(0).getMESSAGETYPE().equals("突发事件")) {
						int count = Integer
								.parseInt(eventCountList.get(0).getNUM());
						String text = count > 99 ? "99+" : count + "";
						tvEvent1.setText(text);
					} else {
						tvEvent3.setText(eventCountList.get(0).getNUM());

					}
				} else if (eventCountList.size() == 2) {
					if (eventCountList.get(0).getMESSAGETYPE().equals("突发事件")) {
						int count1 = Integer
								.parseInt(eventCountList.get(0).getNUM());
						String text1 = count1 > 99 ? "99+" : count1 + "";
						tvEvent1.setText(text1);
						tvEvent3.setText(eventCountList.get(1).getNUM());
					} else {
						int count2 = Integer
								.parseInt(eventCountList.get(1).getNUM());
						String text2 = count2 > 99 ? "99+" : count2 + "";
						tvEvent1.setText(text2);
						tvEvent3.setText(eventCountList.get(0).getNUM());
					}
				}
			} else {
				tvEvent1.setText("0");
				tvEvent3.setText("0");
			}
			// Runs in every branch, so the loading state always ends once the counts return.
			pbMainPlayLoad.setVisibility(View.INVISIBLE);
			tvMainPlayTip.setText("路况统计");
			super.onPostExecute(eventCountList);
		}

		@Override
		protected List<EventCountMDL> doInBackground(String... params) {
			List<EventCountMDL> eventCountList = null;

			try {
				JSONObject result = new EventWS(mContext)
						.fetchEventCount();
				eventCountList = JsonUtil.GetJsonStatu(result) ? (List<EventCountMDL>) JsonTransfer
						.fromJson(result,
								new TypeToken<List<EventCountMDL>>() {
								}.getType()) : null;
			} catch (Exception e) {
			}
			return eventCountList;
		}

	}

	/**
	 * read.cancel ends with startFlipping, so the flipper is left flipping after this method
	 * returns.
	 */
	public void stopTask() {
		if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
			task.cancel(true);
		}
		if (countTask != null && countTask.getStatus() == AsyncTask.Status.RUNNING) {
			countTask.cancel(true);
		}
		if (mFlipper != null)
		mFlipper.stopFlipping();
		read.cancel();
	}

	public JSONObject getEventCount() {
		return eventCount;
	}

	public void setEventCount(JSONObject eventCount) {
		this.eventCount = eventCount;
	}

}
