/*
 * Runs the navigation search screen: a keyword box, a voice-input button and a grid of shortcut
 * buttons. One shared click listener sends each view to its target. Home, company and favourites
 * open the saved-place list with a type and a title. The park button asks for a location fix, and
 * onLocation then opens the parking list with it. Eight category buttons open the category screen
 * with codes 1 to 8. Typed text, and any other button's label, open the result screen as a
 * keyword. Voice input clears the box, shows a recognizer dialog, and joins the partial results in
 * arrival order into the box.
 */
package com.belrero.syjjxcy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.baidu.location.BDLocation;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.util.JsonParser;
import com.belrero.util.ActivityUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class NaviSearchActivity extends BaseActivity {
    EditText et_search;
    ImageView iv_search;
    Button btn_speak;
    Button btnHome;
    Button btnCompany;
    Button btnLike;
    Button btnPark;
    Button btnAddoil;
    Button btnWash;
    Button btnFix;
    private Button btnJgbm;
    private Button btnJszyw;
    private Button btnClsw;
    private Button btnSgcl;
    private Button btnTcsw;
    private Button btnWfcl;
    private Button btnJgss;
    private Button btnDwdh;

    /**
     * These type values travel as the "type" extra to the saved-place and result screens, and
     * NaviSearchFavActivity compares against them case-insensitively. They are public static but
     * not final, so any code can reassign them.
     */
    public static String Type_Home = "home";
    public static String Type_Company = "company";
    public static String Type_Fav = "fav";
    public static String Type_History = "history";
    public static String Type_Other = "other";
    public static String Type_MyOther = "myother";

    private SpeechRecognizer mIat;
    /**
     * Holds dictation pieces keyed by their "sn" value. LinkedHashMap keeps insertion order, so
     * joining the values rebuilds the sentence in the order the pieces arrived. It is cleared
     * before each new dialog.
     */
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
    private boolean isSearch = false;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_nav);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void init() {
        // 设置标题
        setTitle("导航");
        // Created once per activity, and setParam writes its settings onto this instance. The
        // error code passed to onInit is not inspected.
        mIat = SpeechRecognizer.createRecognizer(NaviSearchActivity.this, new InitListener() {
            @Override
            public void onInit(int errorCode) {
            }
        });
        et_search = (EditText) findViewById(R.id.et_search);
        iv_search = (ImageView) findViewById(R.id.iv_search);
        btn_speak = (Button) findViewById(R.id.btn_speak);
        btnHome = (Button) findViewById(R.id.btnHome);
        btnCompany = (Button) findViewById(R.id.btnCompany);
        btnLike = (Button) findViewById(R.id.btnLike);
        btnPark = (Button) findViewById(R.id.btnPark);
        btnAddoil = (Button) findViewById(R.id.btnAddoil);
        btnWash = (Button) findViewById(R.id.btnWash);
        btnFix = (Button) findViewById(R.id.btnFix);
        // Replaces the layout's label in code. This text matters because the listener's fallback
        // branch uses a button's label as the search keyword.
        btnFix.setText("汽车维修点");
        btnJgbm = (Button) findViewById(R.id.btn_jgbm);
        btnJszyw = (Button) findViewById(R.id.btn_jszyw);
        btnClsw = (Button) findViewById(R.id.btn_clsw);
        btnSgcl = (Button) findViewById(R.id.btn_sgcl);
        btnTcsw = (Button) findViewById(R.id.btn_tcsw);
        btnWfcl = (Button) findViewById(R.id.btn_wfcl);
        btnJgss = (Button) findViewById(R.id.btn_jgss);
        btnDwdh = (Button) findViewById(R.id.btn_jwdh);


        // Every clickable view shares one listener, which tells them apart by view id or by object
        // identity.
        et_search.setOnClickListener(clicklistener);
        btn_speak.setOnClickListener(clicklistener);
        btnHome.setOnClickListener(clicklistener);
        btnCompany.setOnClickListener(clicklistener);
        btnLike.setOnClickListener(clicklistener);
        btnPark.setOnClickListener(clicklistener);
        btnAddoil.setOnClickListener(clicklistener);
        btnWash.setOnClickListener(clicklistener);
        btnFix.setOnClickListener(clicklistener);
        btnJgbm.setOnClickListener(clicklistener);
        btnJszyw.setOnClickListener(clicklistener);
        btnClsw.setOnClickListener(clicklistener);
        btnSgcl.setOnClickListener(clicklistener);
        btnTcsw.setOnClickListener(clicklistener);
        btnWfcl.setOnClickListener(clicklistener);
        btnJgss.setOnClickListener(clicklistener);
        btnDwdh.setOnClickListener(clicklistener);
        iv_search.setOnClickListener(clicklistener);
    }

    @Override
    protected void onLocation(BDLocation location) {
        // Called with a fix after the park button's startLocation. The coordinates are turned into
        // strings by concatenation, e.g. 116.4 becomes "116.4", and ParkListActivity gets them as
        // the "lon" and "lat" extras. Every call opens the parking list again.
        super.onLocation(location);
        Intent intent = new Intent();
        intent.setClass(NaviSearchActivity.this, ParkListActivity.class);
        intent.putExtra("lon", location.getLongitude() + "");
        intent.putExtra("lat", location.getLatitude() + "");
        startActivity(intent);
        ActivityUtil.pendingTransition_end(NaviSearchActivity.this);
    }

    private View.OnClickListener clicklistener = new View.OnClickListener() {
        public void onClick(View v) {
            // Branch order matters. Each named view is matched before the final else, which casts
            // whatever is left to Button. iv_search is an ImageView, so it has to be matched
            // before that cast.
            if (v.getId() == R.id.et_search) {

            } else if (v.getId() == R.id.btn_speak) {
                // 显示Dialog
                mIatResults.clear();
                // Clearing the stored pieces and the box first makes a new dictation replace
                // earlier text instead of appending to it.
                et_search.setText(null);
                isSearch = false;
                showXunFeiDialog(NaviSearchActivity.this);
            } else if (v.getId() == R.id.btnHome) {
                Bundle bundle = new Bundle();
                bundle.putString("type", Type_Home);
                bundle.putString("favType", "家");
                openActivity(NaviSearchFavActivity.class, bundle);
            } else if (v.equals(btnPark)) {
                // The result does not come back here; it arrives later in onLocation.
                startLocation();
            } else if (v.getId() == R.id.btnCompany) {
                Bundle bundle = new Bundle();
                bundle.putString("type", Type_Company);
                bundle.putString("favType", "公司");
                openActivity(NaviSearchFavActivity.class, bundle);
            } else if (v.getId() == R.id.btnLike) {
                Bundle bundle = new Bundle();
                bundle.putString("type", Type_Fav);
                bundle.putString("favType", "收藏");
                openActivity(NaviSearchFavActivity.class, bundle);
            } else if (v.equals(btnJgbm)) {
                // Each of the eight category branches passes its own visible label as "title" and
                // a fixed code from "1" to "8" as the string "type".
                Intent intent = new Intent();
                intent.setClass(NaviSearchActivity.this, NaviTypeActivity.class);
                intent.putExtra("title", btnJgbm.getText());
                intent.putExtra("type", "1");
                startActivity(intent);
                ActivityUtil.pendingTransition_start(NaviSearchActivity.this);
            } else if (v.equals(btnJszyw)) {
                Intent intent = new Intent();
                intent.setClass(NaviSearchActivity.this, NaviTypeActivity.class);
                intent.putExtra("title", btnJszyw.getText());
                intent.putExtra("type", "2");
                startActivity(intent);
                ActivityUtil.pendingTransition_start(NaviSearchActivity.this);
            } else if (v.equals(btnClsw)) {
                Intent intent = new Intent();
                intent.setClass(NaviSearchActivity.this, NaviTypeActivity.class);
                intent.putExtra("title", btnClsw.getText());
                intent.putExtra("type", "3");
                startActivity(intent);
                ActivityUtil.pendingTransition_start(NaviSearchActivity.this);
            } else if (v.equals(btnSgcl)) {
                Intent intent = new Intent();
                intent.setClass(NaviSearchActivity.this, NaviTypeActivity.class);
                intent.putExtra("title", btnSgcl.getText());
                intent.putExtra("type", "4");
                startActivity(intent);
                ActivityUtil.pendingTransition_start(NaviSearchActivity.this);
            } else if (v.equals(btnTcsw)) {
                Intent intent = new Intent();
                intent.setClass(NaviSearchActivity.this, NaviTypeActivity.class);
                intent.putExtra("title", btnTcsw.getText());
                intent.putExtra("type", "5");
                startActivity(intent);
                ActivityUtil.pendingTransition_start(NaviSearchActivity.this);
            } else if (v.equals(btnWfcl)) {
                Intent intent = new Intent();
                intent.setClass(NaviSearchActivity.this, NaviTypeActivity.class);
                intent.putExtra("title", btnWfcl.getText());
                intent.putExtra("type", "6");
                startActivity(intent);
                ActivityUtil.pendingTransition_start(NaviSearchActivity.this);
            } else if (v.equals(btnJgss)) {
                Intent intent = new Intent();
                intent.setClass(NaviSearchActivity.this, NaviTypeActivity.class);
                intent.putExtra("title", btnJgss.getText());
                intent.putExtra("type", "7");
                startActivity(intent);
                ActivityUtil.pendingTransition_start(NaviSearchActivity.this);
            } else if (v.equals(btnDwdh)) {
                Intent intent = new Intent();
                intent.setClass(NaviSearchActivity.this, NaviTypeActivity.class);
                intent.putExtra("title", btnDwdh.getText());
                intent.putExtra("type", "8");
                startActivity(intent);
                ActivityUtil.pendingTransition_start(NaviSearchActivity.this);
            } else if (v.equals(iv_search)) {
                // The emptiness check does not trim, so text made only of spaces is sent on as a
                // keyword.
                if (et_search.getText().toString().equals("")) {
                    et_search.requestFocus();
                    et_search.setError("请输入搜索关键字！");
                } else {
                    // The typed text goes out twice, as "keyword" and as "pointtips"; "favType"
                    // supplies the result screen's label.
                    Bundle bundle = new Bundle();
                    bundle.putString("keyword", et_search.getText().toString());
                    bundle.putString("type", Type_Other);
                    bundle.putString("pointtips", et_search.getText().toString());
                    bundle.putString("favType", "搜索详情");
                    openActivity(NaviSearchResultActivity.class, bundle);
                }
            } else {
                // Reached by the buttons not matched above, such as fuel, wash and repair. Their
                // label becomes the keyword, and unlike the typed-search branch no "favType" is
                // sent.
                Button btn = (Button) v;
                Bundle b = new Bundle();
                b.putString("keyword", btn.getText().toString());
                b.putString("type", Type_Other);
                b.putString("pointtips", btn.getText().toString());
                openActivity(NaviSearchResultActivity.class, b);
            }
        }
    };

    /**
     * 显示听写界面
     *
     * @param context
     */
    public void showXunFeiDialog(Context context) {
        // 1.创建RecognizerDialog对象
        RecognizerDialog isrDialog = new RecognizerDialog(context,
                new InitListener() {
                    // The dialog's init error code is not inspected either; recognition failures
                    // show up in recoListener.onError.
                    @Override
                    public void onInit(int errorCode) {
                    }
                });

        // 2.设置accent、language等参数
        setParam();

        // 3.设置回调接口
        isrDialog.setListener(recoListener);

        // 4.显示dialog，接收语音输入
        isrDialog.show();
    }


    /**
     * Receives dictation in pieces. isLast is not checked, so the box is rewritten after every
     * piece, not just the final one.
     */
    RecognizerDialogListener recoListener = new RecognizerDialogListener() {
        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            // The same result string is read twice: JsonParser extracts the recognized text, and a
            // second parse takes the "sn" sequence value.
            String result = JsonParser.parseIatResult(results.getResultString());
            String sn = null;
            try {
                JSONObject resultJson = new JSONObject(results.getResultString());
                sn = resultJson.optString("sn");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Example: a piece with sn "1" and text "北京", then one with sn "2" and text "站", fill
            // the box with "北京站". A repeated sn overwrites its earlier text but keeps its original
            // position. If parsing throws, sn stays null and the text is stored under the null
            // key, which LinkedHashMap permits.
            mIatResults.put(sn, result);
            StringBuffer resultBuffer = new StringBuffer();
            for (String key : mIatResults.keySet()) {
                resultBuffer.append(mIatResults.get(key));
            }
            et_search.setText(resultBuffer.toString());
            // Moves the cursor to the end of the rebuilt text so further typing appends.
            et_search.setSelection(et_search.length());
        }

        @Override
        public void onError(SpeechError error) {
            // Shows the error description as a long toast; any text already placed in the box
            // stays.
            showLongToast(error.getPlainDescription(true));
        }
    };

    /**
     * 参数设置
     */
    public void setParam() {
        // The accent is held in a local variable and passed to the recognizer below.
        String lag = "mandarin";
        // 设置语言
        mIat.setParameter("language", "zh_cn");
        // 设置语言区域
        mIat.setParameter("accent", lag);

        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        mIat.setParameter("vad_bos", "4000");

        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        mIat.setParameter("vad_eos", "1000");

        // 设置标点符号,设置为"1"返回结果有标点
        mIat.setParameter("asr_ptt", "1");

        // Asks the recognizer to write the captured audio to this fixed file path.
        mIat.setParameter("asr_audio_path", "/sdcard/iflytek/wavaudio.pcm");

    }
}
