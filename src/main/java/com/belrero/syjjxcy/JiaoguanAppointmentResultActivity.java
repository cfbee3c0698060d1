/*
 * Lets the user enter the et_carnum, et_serialnum and et_pwd values and look up an appointment
 * with them. A click copies the trimmed text into fields and starts a GetAppointmentMsg task,
 * which calls YuyueWS off the UI thread. On success the JSON is parsed into an
 * AppointmentResultMDL and handed to JiaoguanAppointmentDetailActivity under the extra "result".
 * On failure the server's "msg" text is shown as a toast. The progress dialog opened in
 * onPreExecute is closed at the start of onPostExecute, so every outcome hides it.
 */
package com.belrero.syjjxcy;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.reflect.TypeToken;
import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.model.AppointmentResultMDL;
import com.belrero.syjjxcy.util.ActivityUtil;
import com.belrero.syjjxcy.util.JUtil;
import com.belrero.syjjxcy.webserver.YuyueWS;
import com.belrero.util.DialogHelper;

import org.json.JSONObject;

public class JiaoguanAppointmentResultActivity extends BaseActivity {

    EditText et_carnum, et_serialnum, et_pwd;
    Button btn_query;

    /**
     * Holds the trimmed input from the last click; the task gets these same values as its params
     * rather than reading the fields.
     */
    String temp_carnum, temp_serialnum, temp_pwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_appointment_result);
        init();
        // Registers this activity with the single ActivityUtil instance once the layout and
        // listeners are in place.
        ActivityUtil.getInstance().addActivity(this);
    }

    private void init() {
        setTitle("预约结果查询及取消");
        et_carnum = (EditText) findViewById(R.id.et_carnum);
        et_serialnum = (EditText) findViewById(R.id.et_serialnum);
        et_pwd = (EditText) findViewById(R.id.et_pwd);

        btn_query = (Button) findViewById(R.id.btn_query);

        btn_query.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Trimming means input made only of spaces is sent as an empty string; nothing
                // checks for empty fields before the request starts.
                temp_carnum = et_carnum.getText().toString().trim();
                temp_serialnum = et_serialnum.getText().toString().trim();
                temp_pwd = et_pwd.getText().toString().trim();

                // A new task is created on every click because an AsyncTask instance can be
                // executed only once; repeated clicks start overlapping requests.
                new GetAppointmentMsg().execute(temp_carnum, temp_serialnum, temp_pwd);
            }
        });

    }

    private class GetAppointmentMsg extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected JSONObject doInBackground(String... params) {
            // The order must match the execute call: carnum, then serialnum, then pwd.
            String hphm = params[0];
            String yylsh = params[1];
            String yymm = params[2];
            YuyueWS yy = new YuyueWS(JiaoguanAppointmentResultActivity.this);
            JSONObject result = yy.getAppointmentResult(hphm, yylsh, yymm);
            return result;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            // Closing the dialog before any check means it is dismissed on success, on error and
            // on a null result alike.
            DialogHelper.closeProgressDialog();

            // A null result from getAppointmentResult falls through with no message; only the
            // dialog is closed.
            if (result != null) {
                if (JUtil.GetJsonStatu(result)) {
                    // The anonymous TypeToken subclass gives Gson the full target type to
                    // deserialize into.
                    AppointmentResultMDL data = (AppointmentResultMDL) JUtil.fromJson(result,
                            new TypeToken<AppointmentResultMDL>() {
                            }.getType());
                    if (data != null) {
                        Intent intent = new Intent(JiaoguanAppointmentResultActivity.this,
                                JiaoguanAppointmentDetailActivity.class);
                        // Passing the model as an extra requires it to be Serializable or
                        // Parcelable.
                        intent.putExtra("result", data);
                        startActivity(intent);
                    }

                } else {
                    // On a failed status the toast text comes from the response's "msg" key.
                    String errormsg = JUtil.GetErrorString(result, "msg");
                    DialogHelper.showTost(JiaoguanAppointmentResultActivity.this, errormsg);
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogHelper.showProgressDialog(JiaoguanAppointmentResultActivity.this, "");
        }

    }
}
