/*
 * A home-screen view that fetches notice messages in the background, shows each as a rotating
 * entry in a flipper, then fetches event counts into two counters. loadData starts the notice
 * task, and its onPostExecute starts the count task, so counts are only requested after notices
 * are shown. Tapping the voice area toggles reading aloud. Reading stops flipping and speaks the
 * displayed notice, and each finished utterance advances the flipper and speaks the next.
 * noticeMdl and the flipper's displayed index are shared state. stopTask cancels running tasks and
 * speech.
 */
package com.belrero.syjjxcy.widget;

import android.content.Context;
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

import com.google.gson.reflect.TypeToken;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.belrero.syjjxcy.R;
import com.belrero.syjjxcy.model.EventCountMDL;
import com.belrero.syjjxcy.model.NoticeMDL;
import com.belrero.syjjxcy.util.UIHelper;
import com.belrero.syjjxcy.webserver.EventWS;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonTransfer;
import com.belrero.util.JsonUtil;

import java.util.List;

import org.json.JSONObject;

/**
 * 首页：事件信息
 */
public class MainEventView extends LinearLayout{
	private Context mContext;
	ViewFlipper mFlipper;
	ProgressBar pbMainPlayLoad;
	TextView tvMainPlayTip;
	noticeTask task;
	private JSONObject eventCount;
	TextView tvEvent1,tvEvent3;
	eventCountTask countTask;
	VoiceRead read;
	/**
	 * Set only when a non-empty notice list arrives; its order matches the flipper's children, so
	 * the flipper's displayed index selects the message to speak.
	 */
	private List<NoticeMDL> noticeMdl;
	private ImageView playVoice;
	private ProgressBar playProgress;
	private RelativeLayout voicePlayLayout;
    /**
     * True once reading aloud has been requested through the voice toggle.
     */
    private boolean isPlay=false;
	public MainEventView(Context context) {
		super(context);
		this.mContext = context;
		init();
	}

	public MainEventView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		init();
	}

	private void init()
	{
		// attachToRoot is true, so the layout's children belong to this view and the findViewById
		// calls below search it.
		LayoutInflater.from(mContext).inflate(R.layout.view_main_event, this, true);
		mFlipper = (ViewFlipper)findViewById(R.id.flipper);
		pbMainPlayLoad=(ProgressBar)findViewById(R.id.pbMainPlayLoad);
		tvMainPlayTip=(TextView)findViewById(R.id.tvMainPlayTip);
		tvEvent1=(TextView)findViewById(R.id.tvEvent1);
		tvEvent3=(TextView)findViewById(R.id.tvEvent3);
		mFlipper.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.activity_push_up_in));
		mFlipper.setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.activity_push_up_out));
		read=new VoiceRead();
		playVoice=(ImageView)findViewById(R.id.imgMainPlayIco);
		playProgress=(ProgressBar)findViewById(R.id.voice_play_progress);
		voicePlayLayout=(RelativeLayout)findViewById(R.id.voice_play_layout);
		mFlipper.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			}
		});
		voicePlayLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The stop branch restarts flipping and cancels speech, which also destroys the
				// synthesizer; play recreates it. The start branch sets the icon and flag even
				// while noticeMdl is null, so a tap before data arrives marks playing without
				// speaking.
				if (isPlay) {
					mFlipper.startFlipping();
					playVoice.setBackgroundResource(R.drawable.bg_v_stop);
					read.cancel();
					isPlay=false;
				} else {
					playVoice.setBackgroundResource(R.drawable.bg_v_play);
					isPlay=true;
					if (noticeMdl!=null) {
						mFlipper.getDisplayedChild();
						// Flipping is stopped so that during speech the flipper only advances from
						// onCompleted, keeping the spoken text and the shown entry in step.
						mFlipper.stopFlipping();
						read.play();
					}
				}
			}
		});
	}
	
	/**
	 * An AsyncTask instance can execute only once, so each call builds a new task; the empty
	 * argument is not read by doInBackground.
	 */
	public void loadData()
	{
		task=new noticeTask();
		task.execute("");
	}
	
	private class noticeTask extends AsyncTask<String, Integer, List<NoticeMDL>>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected List<NoticeMDL> doInBackground(String... params) {
			List<NoticeMDL> noticeList=null;
			try{
				EventWS eventWS=new EventWS(mContext);
				JSONObject eventJson=eventWS.getNotice("", "", "", "");
				// A failed status or any exception leaves the result null, which onPostExecute
				// shows as the single no-data placeholder.
				noticeList= JsonUtil.GetJsonStatu(eventJson)?(List<NoticeMDL>) JsonTransfer.fromJson(eventJson, new TypeToken<List<NoticeMDL>>(){}.getType()):null;
			}
			catch(Exception ex){}
			return noticeList;
		}
		
		@Override
		protected void onPostExecute(List<NoticeMDL> result) {
			// Null and empty results both end with one placeholder of type "0"; flipping is not
			// started for them.
			if (null == result) {
				mFlipper.removeAllViews();
				View view = UIHelper.createNotice(mContext,"0", "暂无数据");
				mFlipper.addView(view);
			} else if (result.size() > 0) {
				noticeMdl=result;
				mFlipper.removeAllViews();
				for (NoticeMDL noticeItem : result) {
					View view=null;
					String extModel = noticeItem.getMessagebody();
							// Each message body must contain "】"; the text after the first one is
							// shown. For "【X】Y" the split gives ["【X", "Y"], so "Y" is displayed.
							// A body without "】" is shown whole.
							String[] tempStr=extModel.split("】");
							String shownText=tempStr.length>1?tempStr[1]:extModel;
							// The type is taken from the whole body, checked in order: "1" for
							// 畅通路段, then "2" for 缓慢路段, else "3"; a body containing both phrases
							// gets "1".
							if(extModel.contains("畅通路段"))
							 view=UIHelper.createNotice(mContext,"1",shownText);
							else if(extModel.contains("缓慢路段"))
								view=UIHelper.createNotice(mContext,"2",shownText);
							else view=UIHelper.createNotice(mContext,"3",shownText);
						
					mFlipper.addView(view);
				}
				mFlipper.startFlipping();
			} else {
				//暂无事故事件
				mFlipper.removeAllViews();
				View view = UIHelper.createNotice(mContext,"0", "暂无数据");
				mFlipper.addView(view);
			}
			// Runs after every branch above, so the counters load after the notices.
			countTask=new eventCountTask();
			countTask.execute("");
			super.onPostExecute(result);
		}
		
	}
	

	
	private class eventCountTask extends AsyncTask<String, Integer, List<EventCountMDL>>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected List<EventCountMDL> doInBackground(String... params) {
			List<EventCountMDL> eventCountList=null;
			try{
				EventWS eventWS=new EventWS(mContext);
				JSONObject eventCountJson=eventWS.fetchEventCount();
				eventCountList= JsonUtil.GetJsonStatu(eventCountJson)?(List<EventCountMDL>) JsonTransfer.fromJson(eventCountJson, new TypeToken<List<EventCountMDL>>(){}.getType()):null;
				} catch (Exception e) {
				
			}
			return eventCountList;
		}
		
		@Override
		protected void onPostExecute(List<EventCountMDL> result) {
			// Only sizes 0, 1 and 2 change the texts; a larger list leaves them as they were.
			if(result==null||result.size()==0)
			{
				tvEvent1.setText("0");
				tvEvent3.setText("0");
			}
			else if(result.size()==1)
			{
				// A single entry fills tvEvent1, capped at "99+", only when its type is 突发事件;
				// otherwise its NUM goes to tvEvent3 unchanged.
				if(result.get(0).getMESSAGETYPE().equals("突发事件"))
				   {
					int count=Integer.parseInt(result.get(0).getNUM());
					String temp=count>99?"99+":count+"";
					tvEvent1.setText(temp);
				   }
				else 
			  {
					tvEvent3.setText(result.get(0).getNUM());
			  }
			}
			else if(result.size()==2)
			{
				// Whichever entry is 突发事件 feeds tvEvent1 with the 99 cap and the other feeds
				// tvEvent3 raw. Example: [{突发事件, "120"}, {other, "5"}] shows "99+" and "5".
				if(result.get(0).getMESSAGETYPE().equals("突发事件"))
				   {
					int count=Integer.parseInt(result.get(0).getNUM());
					String temp=count>99?"99+":count+"";
					tvEvent1.setText(temp);
					tvEvent3.setText(result.get(1).getNUM());
				   }
				else 
			  {      int count=Integer.parseInt(result.get(1).getNUM());
			         String temp=count>99?"99+":count+"";
			         tvEvent1.setText(temp);
					tvEvent3.setText(result.get(0).getNUM());
			  }
				
			}
			// Runs for every result, ending the loading state.
			pbMainPlayLoad.setVisibility(View.GONE);
			tvMainPlayTip.setText("路况统计");
			super.onPostExecute(result);
		}
		
	}
	
	 public JSONObject getEventCount() {
			return eventCount;
		}

		public void setEventCount(JSONObject eventCount) {
			this.eventCount = eventCount;
		}
	 
	 /**
	  * Listens to its own synthesizer, so each completed utterance drives the next.
	  */
	 class VoiceRead implements SynthesizerListener
		{
			private SpeechSynthesizer mTts =null;
			int textIndex;
			public VoiceRead() {
				super();
				createTts();
			}

			private void createTts() {
				// All settings are string parameters: a named voice, speed 50, volume 80, cloud
				// engine.
				mTts= SpeechSynthesizer.createSynthesizer(mContext, null);
				this.mTts.setParameter("voice_name", "xiaoyan");
				mTts.setParameter("speed", "50");
				mTts.setParameter("volume", "80");
				mTts.setParameter("engine_type", "cloud");
			}

			public void play() {
				// cancel() nulls mTts, so playing again after a stop rebuilds the synthesizer
				// here.
				if (mTts == null) {
					createTts();
				}
				int code = this.mTts.startSpeaking(noticeMdl.get(mFlipper.getDisplayedChild()).getMessagebody(), this);
				// Codes 0 and 21001 pass silently; any other code is shown in a toast.
				if (code != 0 && code != 21001){
					DialogHelper.showTost(mContext, "语音合成失败,错误码: " + code);
				}
			}

			private void playText(String text) {
				// Uses the existing synthesizer without recreating it, with the same code handling
				// as play.
				int code = this.mTts.startSpeaking(text, this);
				if (code != 0 && code != 21001)
					DialogHelper.showTost(mContext, "语音合成失败,错误码: " + code);
			}

			@Override
			public void onBufferProgress(int progress, int beginPos, int endPos, String info) {
			}

			@Override
			public void onCompleted(SpeechError error) {
				// Only a successful finish continues the chain. showNext wraps from the last child
				// to the first, so with three notices index 2 moves to 0 and reading loops until
				// cancelled.
				if (error == null){
					// 播放完成后切换到下一条并继续朗读
					mFlipper.showNext();
					textIndex = mFlipper.getDisplayedChild();
					playText(noticeMdl.get(textIndex).getMessagebody());
				}
			}

			@Override
			public void onEvent(int eventType, int arg1, int arg2, Bundle bundle) {
			}
	
			@Override
			public void onSpeakBegin() {
				
			}
	
			@Override
			public void onSpeakPaused() {
				
			}

			@Override
			public void onSpeakProgress(int percent, int beginPos, int endPos) {
			}

			@Override
			public void onSpeakResumed() {
				
			}
			
			/**
			 * The icon is reset only when a synthesizer existed, but flipping restarts in both
			 * cases.
			 */
			public void cancel() {
				if (null != mTts) {
					mTts.stopSpeaking();
					mTts.destroy();
					mTts = null;
					playVoice.setBackgroundResource(R.drawable.bg_v_stop);
				}
				mFlipper.startFlipping();
			}
		}
		public void stopTask() {
			// Only a running task is cancelled; one still pending is left alone.
			if (task != null
					&& task.getStatus() == AsyncTask.Status.RUNNING) {
				task.cancel(true);
			}
			if (countTask != null
					&& countTask.getStatus() == AsyncTask.Status.RUNNING) {
				countTask.cancel(true);
			}
			if (mFlipper!=null) {
				mFlipper.stopFlipping();
			}
			// Runs last and calls startFlipping itself, so the flipper is flipping again when this
			// method returns.
			read.cancel();
		}
}
