/*
 * Runs an about screen with six clickable rows and a version label. The rows open other screens or
 * start an update check. Each onResume schedules a one-shot TimerTask that, after one second,
 * sends message 1 to the Handler field. The Handler then shows or hides three indicator views
 * according to Constants.version_status. onPause cancels the timer and task and clears both
 * fields, so no message is sent after the screen leaves the foreground.
 */
package com.belrero.syjjxcy;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.common.CommonMethod;
import com.belrero.util.ActivityUtil;

import java.util.Timer;
import java.util.TimerTask;

public class AboutBakActivity extends BaseActivity implements View.OnClickListener
 {

	private LinearLayout llMyDztx;
	private LinearLayout llMyHelp;
	private LinearLayout llMyAdvice;
	private LinearLayout llOffline;
	private LinearLayout llMyUpdate;
	private LinearLayout llTuiguang;
	private TextView tvVersion;
	private ImageView ivHasnew;
	private TextView tvIsnew;
	private TextView tvIcon;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_about_bak);
		setTitle("关于");
		HideLeftBtn();
		init();
	}

	private void init() {
		llMyDztx = (LinearLayout) findViewById(R.id.ll_my_dztx);
		llMyHelp = (LinearLayout) findViewById(R.id.ll_my_help);
		llMyAdvice = (LinearLayout) findViewById(R.id.ll_my_advice);
		llOffline = (LinearLayout) findViewById(R.id.ll_offline);
		llMyUpdate = (LinearLayout) findViewById(R.id.ll_my_update);
		llTuiguang = (LinearLayout) findViewById(R.id.ll_tuiguang);
		ivHasnew= (ImageView) findViewById(R.id.iv_hasnew);
		tvIsnew= (TextView) findViewById(R.id.tv_isnew);
		tvIcon= (TextView) findViewById(R.id.tv_icon);
		tvVersion= (TextView) findViewById(R.id.tv_version);
		
		try {
			// The package name is written out in full. If the lookup fails, the label keeps its
			// layout text.
			tvVersion.setText("沈阳易行 v"+getPackageManager().getPackageInfo("com.belrero.syjjxcy",0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Listeners are attached only after init has found every row, because setListener
		// dereferences the fields.
		setListener();

	}

	private void setListener() {
		llMyDztx.setOnClickListener(this);
		llMyHelp.setOnClickListener(this);
		llMyAdvice.setOnClickListener(this);
		llOffline.setOnClickListener(this);
		llMyUpdate.setOnClickListener(this);
		llTuiguang.setOnClickListener(this);
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		// Any previous timer is cancelled before a new one is made, so a pending run from an
		// earlier resume cannot fire as well.
		if(timer != null){  
            task.cancel();  
            timer.cancel();  
            task = null;  
            timer = null;  
        }  
		// A new Timer is created each time because a cancelled java.util.Timer refuses further
		// schedule calls.
		timer = new Timer();  
        task = new TimerTask() {  
            
            @Override  
            public void run() { 
                // Taking the message from the Handler sets it as the target, so sendToTarget
                // delivers it to handleMessage.
                Message msg = Handler.obtainMessage();
                msg.what = 1;
                msg.sendToTarget();
            }  
        };  
        // 1秒后执行一次任务
        timer.schedule(task, 1000);  
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		// Rows are matched by identity. The first match wins, and clicks on any other view do
		// nothing.
		if (v.equals(llMyDztx)) {
			ActivityUtil.openActivity(this, ShareAppActivity.class);
		}else if (v.equals(llMyHelp)) {
			ActivityUtil.openActivity(this, StatementActivity.class);
		}else if (v.equals(llMyAdvice))
		{
			ActivityUtil.openActivity(this, FeedBackActivity.class);
		}else if (v.equals(llOffline)) {
			ActivityUtil.openActivity(this, DownLoadCenterActivity.class);
		}else if (v.equals(llMyUpdate)) {
			CommonMethod.checkUpdate(this, true);
		}else if (v.equals(llTuiguang))
		{
			openActivity(TuiguangActivity.class);
		}
	}

	/**
	 * Both fields are non-null only between onResume and onPause. Each resume replaces them
	 * together.
	 */
	private  Timer timer;
	private  TimerTask task;
	
	@Override
	protected void onPause() {
		super.onPause();
		 // This runs even if the task has already fired; cancelling a finished task or timer has
		 // no effect.
		 if(timer != null){  
	            task.cancel();  
	            timer.cancel();  
	            task = null;  
	            timer = null;  
	        }  
	}
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the activity, which is
	 * the main thread, so views may be changed in handleMessage.
	 */
	Handler Handler = new Handler()
			{
				@Override
				public void handleMessage(android.os.Message msg)
				{
					// Only what == 1 is acted on; any other message is ignored.
					switch (msg.what) {
					case 1:
						setVersionStatus();//自定义Handler 已经在主线程中
						break;
					}
				};
			};
	
	  /**
	    * 设置版本状态
	    * */ 
	private void setVersionStatus()
	{
		// Only STATUS_UNKNOW, STATUS_ISNEW and STATUS_NOTNEW change visibility; any other value
		// leaves the views as they are.
		switch (com.belrero.syjjxcy.common.Constants.version_status) {
		// For an unknown status, only the tvIcon view is shown.
		case com.belrero.syjjxcy.common.Constants.STATUS_UNKNOW:
			ivHasnew.setVisibility(View.GONE);
			tvIsnew.setVisibility(View.GONE);
			tvIcon.setVisibility(View.VISIBLE);
			break;
		// For a status of new, only the tvIsnew text is shown.
		case com.belrero.syjjxcy.common.Constants.STATUS_ISNEW:
			ivHasnew.setVisibility(View.GONE);
			tvIsnew.setVisibility(View.VISIBLE);
			tvIcon.setVisibility(View.GONE);
			break;
		// For a status of not new, the ivHasnew image and the tvIcon view are shown.
		case com.belrero.syjjxcy.common.Constants.STATUS_NOTNEW:
			ivHasnew.setVisibility(View.VISIBLE);
			tvIsnew.setVisibility(View.GONE);
			tvIcon.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
}
