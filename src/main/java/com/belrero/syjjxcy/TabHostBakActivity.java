/*
 * Hosts five tab activities in a TabHost and switches among them from a RadioGroup, opening on the
 * third tab. Each radio button id maps to a fixed tab index, so the order of the addTab calls in
 * init must match the indexes in the listener. A background task can fetch a socket address and
 * port and store the first result in shared preferences. The back key is intercepted so the app
 * exits only on a second press within two seconds.
 */
package com.belrero.syjjxcy;

import android.app.TabActivity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.belrero.syjjxcy.service.CarService;
import com.belrero.syjjxcy.util.JUtil;
import com.belrero.syjjxcy.util.ScoketMDL;
import com.belrero.syjjxcy.util.SharedPreferencesUtil;

import java.util.List;

import org.json.JSONObject;

public class TabHostBakActivity extends TabActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Both the window feature and the orientation are requested before setContentView, because
		// requesting a window feature after content has been added throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tabhost_bak);
		// init runs after setContentView because it looks up views by id in that layout.
		init();
		System.out.println("tab oncreate");
	}

	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("tab onresume");
	}

	RadioButton rbZixun;
	RadioButton rbJiaoguan;
	RadioButton rbMain;
	RadioButton rbFaxian;
	RadioButton rbUser;
	RelativeLayout rl_bottom_tab;
	private TabHost tabHost;

	private String newsoversion = "";

	private void init() {
		rbZixun = (RadioButton) findViewById(R.id.rbZixun);
		rbJiaoguan = (RadioButton) findViewById(R.id.rbJiaoguan);
		rbMain = (RadioButton) findViewById(R.id.rbMain);
		rbFaxian = (RadioButton) findViewById(R.id.rbFaxian);
		rbUser = (RadioButton) findViewById(R.id.rbUser);
		rl_bottom_tab = (RelativeLayout) findViewById(R.id.rl_top_tab);

		tabHost = getTabHost();
		TabHost.TabSpec spec;
		Intent intent;

		// Tabs get indexes in the order they are added: 0 ZixunActivity, 1 JiaoguanActivity, 2
		// MainBakActivity, 3 FoundActivity, 4 UserCenterActivity.
		intent = new Intent().setClass(this, ZixunActivity.class);
		spec = tabHost.newTabSpec("资讯").setIndicator("资讯").setContent(intent);
		tabHost.addTab(spec);

		intent = new Intent().setClass(this, JiaoguanActivity.class);
		spec = tabHost.newTabSpec("交管").setIndicator("交管").setContent(intent);
		tabHost.addTab(spec);

		intent = new Intent().setClass(this, MainBakActivity.class);
		spec = tabHost.newTabSpec("首页").setIndicator("首页").setContent(intent);
		tabHost.addTab(spec);

		intent = new Intent().setClass(this, FoundActivity.class);
		spec = tabHost.newTabSpec("发现").setIndicator("发现").setContent(intent);
		tabHost.addTab(spec);

		intent = new Intent().setClass(this, UserCenterActivity.class);
		spec = tabHost.newTabSpec("我").setIndicator("我").setContent(intent);
		tabHost.addTab(spec);
		// Index 2 is MainBakActivity, so the app opens on the middle tab.
		tabHost.setCurrentTab(2);

		radioGroup = (RadioGroup) findViewById(R.id.main_tab_group);
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// An unknown id falls to default and leaves the current tab unchanged.
						switch (checkedId) {
						case R.id.rbZixun:
							tabHost.setCurrentTab(0);
							break;
						case R.id.rbJiaoguan:
							tabHost.setCurrentTab(1);
							break;
						case R.id.rbMain:
							tabHost.setCurrentTab(2);
							break;
						case R.id.rbFaxian:
							tabHost.setCurrentTab(3);
							break;
						case R.id.rbUser:
							tabHost.setCurrentTab(4);
							break;
						default:
							break;
						}
					}
				});

	}

	RadioGroup radioGroup;

	/**
	 * Fetches socket settings through CarService on a worker thread, then saves the first entry on
	 * the UI thread.
	 */
	private class getscoket extends AsyncTask<String, Void, JSONObject> {

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if (result != null && JUtil.GetJsonStatu(result)) {
				List<ScoketMDL> datas = (List) JUtil.fromJson(result,
						new TypeToken<List<ScoketMDL>>() {
						}.getType());
				// Only the first list element is used, and an empty or missing list leaves the
				// stored values as they were. The port string goes through Integer.parseInt, so a
				// non-numeric port throws NumberFormatException.
				if (datas != null && datas.size() > 0) {
					SharedPreferencesUtil.setscoketurl(
							TabHostBakActivity.this, datas.get(0).getSocketip());
					SharedPreferencesUtil.setscoketurlport(
							TabHostBakActivity.this,
							Integer.parseInt(datas.get(0).getSocketport()));
				}

			}
			// This is logged whatever the outcome, including a null or failed result.
			Log.e("get socket success", "--------------");
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			// Expects the app key at index 0 and the device id at index 1; fewer than two
			// arguments throws ArrayIndexOutOfBoundsException.
			String appkey = params[0];
			String deviceid = params[1];
			CarService sc = new CarService(TabHostBakActivity.this);
			JSONObject result = sc.getSockets(appkey, deviceid);
			return result;
		}
	}

	/**
	 * Time of the last back press that showed the exit toast; 0 means there has been none yet.
	 */
	private long exitTime = 0;

	/**
	 * A repeat count of 0 ignores auto-repeat while the key is held. Example: with exitTime 0, a
	 * press at 10000 ms shows the toast and sets exitTime to 10000; a press at 11500 ms is 1500 ms
	 * later, not over 2000, so the activity finishes and the process exits.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// 是否触发按键为back键
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0) {
			// 弹出退出
			// 判断2次点击事件时间
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT)
						.show();
				exitTime = System.currentTimeMillis();
			} else {
				this.finish();
				System.exit(0);
			}
			// Returning true consumes the back key, so the default back handling never runs for
			// it.
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
