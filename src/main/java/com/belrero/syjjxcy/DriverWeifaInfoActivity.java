/*
 * Shows a driver's traffic-violation records in a list, with total penalty points and total fines
 * above it. The records come from a serialized list in the "bun" bundle extra; only when that list
 * is empty are they fetched from the server for the logged-in account by the GetHis task. Both
 * paths sum points and fines the same way. Tapping a row puts that record in the DriverWeifaCommon
 * singleton and then opens DriverWeifaDetailActivity. A non-null "from" extra hides the totals
 * panel.
 */
package com.belrero.syjjxcy;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.belrero.syjjxcy.adapter.DriverWeifaInfoAdapter;
import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.common.DriverWeifaCommon;
import com.belrero.syjjxcy.common.GxyxyApplication;
import com.belrero.syjjxcy.model.DriverWeifaMDL;
import com.belrero.syjjxcy.util.JUtil;
import com.belrero.syjjxcy.webserver.CarWS;
import com.belrero.util.DialogHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DriverWeifaInfoActivity extends BaseActivity {
    ListView listview;
    /**
     * The adapter is built on this same list object, so adding to it and calling
     * notifyDataSetChanged is enough to show new rows.
     */
    List<DriverWeifaMDL> lists = new ArrayList<DriverWeifaMDL>();
    DriverWeifaInfoAdapter adapter;
    private TextView tvFen, tvMoney;
    private LinearLayout llData;
    private String from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_carweifa_info);
        init();
    }

    private void init() {
        setTitle("驾驶人违法");
        listview = (ListView) findViewById(R.id.listview);
        tvFen = (TextView) findViewById(R.id.tv_fen);
        tvMoney = (TextView) findViewById(R.id.tv_money);
        llData= (LinearLayout) findViewById(R.id.ll_data);
        Bundle bun = getIntent().getBundleExtra("bun");
        if (bun != null) {
            // This replaces the default empty list before the adapter is built, so the adapter
            // binds to the passed list; the code after this needs a non-null list.
            lists = (List<DriverWeifaMDL>) bun.getSerializable("list");
        }
        from=getIntent().getStringExtra("from");
        // Any non-null value hides the totals, whatever text it holds.
        if(from!=null){
            llData.setVisibility(View.GONE);
        }else{
            llData.setVisibility(View.VISIBLE);
        }
        adapter = new DriverWeifaInfoAdapter(this, lists);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The detail screen gets its record through the singleton, not through the intent,
                // so it must be set before startActivity.
                DriverWeifaCommon.getInstance().setDriMDL(lists.get(position));
                Intent intent = new Intent(DriverWeifaInfoActivity.this,
                        DriverWeifaDetailActivity.class);
                startActivity(intent);
            }
        });
        // Example: records with points "2 " and "3" and fines "200" and "150" give 5 points and
        // 350; trim strips spaces before parseInt, and text that is not a number throws
        // NumberFormatException.
        if (lists.size() != 0) {
            int fen = 0, money = 0;
            for (int i = 0; i < lists.size(); i++) {
                fen = fen + Integer.parseInt(lists.get(i).getWfjfs().trim());
                money = money + Integer.parseInt(lists.get(i).getFkje().trim());
            }
            tvFen.setText("累计积分：" + fen + "分");
            tvMoney.setText("需缴罚款：" + money + "元");
        } else {
            // The server is queried only when no records were passed in.
            new GetHis().execute("");
        }
    }

    class GetHis extends AsyncTask<String, String, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogHelper.showIOSProgressDialog("获取信息中...", DriverWeifaInfoActivity.this);
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            CarWS ws = new CarWS(DriverWeifaInfoActivity.this);
            // Runs on a worker thread and reads the account from GxyxyApplication.userinfo, so a
            // user must be logged in.
            return ws.queryViolationHis(GxyxyApplication.userinfo.getUserAccount());
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            // The progress dialog closes first, whatever the outcome.
            DialogHelper.closeIOSProgressDialog();
            if (result != null) {
                if (JUtil.GetJsonStatu(result)) {
                    List<DriverWeifaMDL> data = (List<DriverWeifaMDL>) JUtil.fromJson(result,
                            new TypeToken<List<DriverWeifaMDL>>() {
                            }.getType());
                    // An empty result leaves the list and the totals text unchanged.
                    if (data.size() > 0) {
                        lists.addAll(data);
                        adapter.notifyDataSetChanged();
                        int fen = 0, money = 0;
                        // The totals are summed again over the whole list, not just over the new
                        // records.
                        for (int i = 0; i < lists.size(); i++) {
                            fen = fen + Integer.parseInt(lists.get(i).getWfjfs().trim());
                            money = money + Integer.parseInt(lists.get(i).getFkje().trim());
                        }
                        tvFen.setText("累计积分：" + fen + "分");
                        tvMoney.setText("需缴罚款：" + money + "元");
                    }
                } else {
                    // A failed status shows the server's "msg" text, while a null result means the
                    // request itself failed.
                    DialogHelper.showTost(DriverWeifaInfoActivity.this,
                            JUtil.GetErrorString(result, "msg"));
                }
            } else {
                DialogHelper.showTost(DriverWeifaInfoActivity.this, "网络错误，请重试");
            }
        }
    }
}
