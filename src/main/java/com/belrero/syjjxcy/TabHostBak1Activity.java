/*
 * Builds a five-tab host in which each tab hosts its own activity, and a radio group switches
 * between tabs by index. Tabs are added in a fixed order, so index 0 to 4 maps to the news,
 * traffic management, home, convenience and about screens. The activity starts on index 2, the
 * home tab. The back key needs two presses within 2000 ms to exit the process. getscoket fetches
 * socket addresses and stores the first entry's host and port in preferences.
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

public class TabHostBak1Activity extends TabActivity {

    /**
     * Each button maps to the tab index given in the switch in init(): rbZixun 0, rbJiaoguan 1,
     * rbMain 2, rbFaxian 3, rbUser 4.
     */
    RadioButton rbZixun;
    RadioButton rbJiaoguan;
    RadioButton rbMain;
    RadioButton rbFaxian;
    RadioButton rbUser;

    RadioGroup radioGroup;

    RelativeLayout rl_bottom_tab;

    private String newsoversion = "";

    protected void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before any content is set, so this comes first in
        // onCreate.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tabhost_bak1);
        init();
        System.out.println("tab oncreate");
    }

    @Override
    protected void onResume() {
        super.onResume();
        System.out.println("tab onresume");
    }

    private TabHost tabHost;

    private void init() {
        this.rbZixun = (RadioButton) this.findViewById(R.id.rbZixun);
        this.rbJiaoguan = (RadioButton) this.findViewById(R.id.rbJiaoguan);
        this.rbMain = (RadioButton) this.findViewById(R.id.rbMain);
        this.rbFaxian = (RadioButton) this.findViewById(R.id.rbFaxian);
        this.rbUser = (RadioButton) this.findViewById(R.id.rbUser);

        this.rl_bottom_tab = (RelativeLayout) this.findViewById(R.id.rl_top_tab);
        tabHost = this.getTabHost();
        TabHost.TabSpec tspec1;
        Intent intent;

        // Tabs are indexed in the order they are added; the setCurrentTab calls below depend on
        // this order.
        intent = new Intent().setClass(this, ZixunActivity.class);
        tspec1 = tabHost.newTabSpec("\u8D44\u8BAF").setIndicator("\u8D44\u8BAF") // 资讯
                .setContent(intent);
        tabHost.addTab(tspec1);

        intent = new Intent().setClass(this, JiaoguanActivity.class);
        tspec1 = tabHost.newTabSpec("\u4EA4\u7BA1").setIndicator("\u4EA4\u7BA1") // 交管
                .setContent(intent);
        tabHost.addTab(tspec1);
        intent = new Intent().setClass(this, MainBak1Activity.class);

        tspec1 = tabHost.newTabSpec("\u9996\u9875").setIndicator("\u9996\u9875") // 首页
                .setContent(intent);
        tabHost.addTab(tspec1);

        intent = new Intent().setClass(this, FoundActivity.class);

        tspec1 = tabHost.newTabSpec("\u4FBF\u6C11").setIndicator("\u4FBF\u6C11") // 便民
                .setContent(intent);

        tabHost.addTab(tspec1);
        intent = new Intent().setClass(this, AboutBakActivity.class);
        tspec1 = tabHost.newTabSpec("\u5173\u4E8E").setIndicator("\u5173\u4E8E") // 关于
                .setContent(intent);
        tabHost.addTab(tspec1);

        // Opens on the home tab; the radio group's checked state is not changed here.
        tabHost.setCurrentTab(2);

        radioGroup = (RadioGroup) this.findViewById(R.id.main_tab_group);
        radioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    public void onCheckedChanged(RadioGroup group,
                                                 int checkedId) {
                        // Checked ids not listed leave the current tab unchanged.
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

    /**
     * Time of the last back press that showed the hint; 0 makes the first press always show it.
     */
    private long exitTime = 0;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Example: a first press at t=10000 gives a gap over 2000, so it shows the hint and stores
        // 10000. A second press at 11500 gives a gap of 1500, which finishes and exits the
        // process. A second press at 12500 instead gives a gap of 2500, which shows the hint
        // again.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN
                    && event.getRepeatCount() == 0) {
                if ((System.currentTimeMillis() - exitTime) > 2000) {
                    Toast.makeText(getApplicationContext(), "再按一次退出程序",
                                    Toast.LENGTH_SHORT).show();
                    exitTime = System.currentTimeMillis();
                } else {
                    this.finish();
                    System.exit(0);
                }

                // Only the first key-down is consumed here; repeats and other actions fall through
                // to the default dispatch.
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }


    /**
     * Reads a list of socket entries from the server and keeps only the first entry's address and
     * port.
     */
    private class getscoket extends AsyncTask<String, Void, JSONObject> {
        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            if (result != null && JUtil.GetJsonStatu(result)) {
                List<ScoketMDL> datas = (List<ScoketMDL>) JUtil.fromJson(
                        result,
                        new TypeToken<List<ScoketMDL>>() {
                        }.getType());
                if (datas != null) {

                    // The port string is converted with Integer.parseInt before it is stored.
                    if (datas != null && datas.size() > 0) {
                        SharedPreferencesUtil.setscoketurl(TabHostBak1Activity.this,
                                datas.get(0).getSocketip());

                        SharedPreferencesUtil.setscoketurlport(TabHostBak1Activity.this,
                                Integer.parseInt(datas.get(0).getSocketport()));
                    }

                }

            }
            // Logged whatever the outcome, including a null or failed result.
            Log.e("get socket success", "--------------");
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            // Expects two parameters in order, the app key and then the device id.
            String appkey = params[0];
            String deviceid = params[1];
            JSONObject result = new CarService(TabHostBak1Activity.this).getSockets(appkey,
                    deviceid);
            return result;
        }
    }
}
