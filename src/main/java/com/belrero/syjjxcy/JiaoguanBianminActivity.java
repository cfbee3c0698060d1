/*
 * Shows a one-time list of categories and lets the user search by keyword. On creation a
 * FetchPOIExtTotalMenu task loads the categories from PoiWS, clears each item's check flag, and
 * appends them to the list the BianminAdapter already holds. Tapping a row marks that row alone as
 * checked. The search icon validates the keyword and opens JiaoguanBianminDetailByKeyWorkActivity
 * with it. The shared list is changed in place and the adapter is told through
 * notifyDataSetChanged, so both the click handler and the task rely on it being the same instance.
 */
package com.belrero.syjjxcy;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.belrero.syjjxcy.adapter.BianminAdapter;
import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.model.BianminMDL;
import com.belrero.syjjxcy.util.JUtil;
import com.belrero.syjjxcy.webserver.PoiWS;
import com.belrero.util.ActivityUtil;
import com.belrero.util.DialogHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class JiaoguanBianminActivity extends BaseActivity {

    private ListView lvBianmin;
    /**
     * The adapter is built on this very list object, so it must be mutated in place rather than
     * reassigned, or the adapter would keep showing the old list.
     */
    private List<BianminMDL> list = new ArrayList<BianminMDL>();
    private ImageView ivSearch;
    private EditText etKeyWord;
    private BianminAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_jiaoguan_bianmin);
        init();
    }

    private void init() {
        setTitle("交管场所");
        lvBianmin = (ListView) findViewById(R.id.lv_bianmin);
        etKeyWord = (EditText) findViewById(R.id.et_keyword);
        ivSearch = (ImageView) findViewById(R.id.iv_search);
        adapter = new BianminAdapter(this, list);

        lvBianmin.setAdapter(adapter);
        lvBianmin.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Clearing every flag first leaves exactly one item checked; for example, tapping
                // row 2 after row 0 unchecks row 0 and checks row 2.
                for (int i = 0; i < list.size(); i++) {

                    list.get(i).setCheck(false);
                }

                list.get(position).setCheck(true);

                adapter.notifyDataSetChanged();
            }
        });

        // Categories are fetched once here; the empty-string argument is not read by
        // doInBackground.
        new FetchPOIExtTotalMenu().execute("");

        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only text that is exactly empty is rejected; there is no trim, so a keyword of
                // spaces is accepted and sent on.
                if (etKeyWord.getText().toString().equals("")) {
                    etKeyWord.requestFocus();
                    etKeyWord.setError("请输入关键字");
                } else {
                    Intent intent = new Intent();
                    intent.setClass(JiaoguanBianminActivity.this, JiaoguanBianminDetailByKeyWorkActivity.class);
                    // The extra key "keyWord" must match the key
                    // JiaoguanBianminDetailByKeyWorkActivity reads in its onCreate.
                    intent.putExtra("keyWord", etKeyWord.getText().toString());
                    startActivity(intent);
                    // The transition is applied right after startActivity so it animates this
                    // launch.
                    ActivityUtil.pendingTransition_start(JiaoguanBianminActivity.this);
                }
            }
        });
    }

    class FetchPOIExtTotalMenu extends AsyncTask<String, String, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // This dialog is paired with closeIOSProgressDialog at the start of onPostExecute.
            DialogHelper.showIOSProgressDialog("获取列表中...", JiaoguanBianminActivity.this);
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            PoiWS poiWS = new PoiWS(JiaoguanBianminActivity.this);
            return poiWS.fetchPOIExtTotalMenu();
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            // Closed before the result is checked so it goes away on every outcome.
            DialogHelper.closeIOSProgressDialog();

            if (result != null) {

                if (JUtil.GetJsonStatu(result)) {
                    // The generic TypeToken lets Gson build a List of BianminMDL instead of raw
                    // maps.
                    List<BianminMDL> datas = (List<BianminMDL>) JUtil.fromJson(result,
                            new TypeToken<List<BianminMDL>>() {
                            }.getType());

                    // A null or empty category list leaves the screen unchanged and shows no
                    // message.
                    if (datas != null && datas.size() > 0) {

                        for(int i=0;i<datas.size();i++){

                            // Resetting the flags means no row starts out selected, whatever the
                            // server sent.
                            datas.get(i).setCheck(false);
                        }

                        list.addAll(datas);

                        adapter.notifyDataSetChanged();
                    }

                } else {
                    // A failed status shows the server's "msg" text; a null result instead gets
                    // the fixed network-error text below.
                    DialogHelper.showTost(JiaoguanBianminActivity.this, JUtil.GetErrorString(result, "msg"));
                }
            } else {
                DialogHelper.showTost(JiaoguanBianminActivity.this, "网络错误，请重试");
            }

        }
    }

}
