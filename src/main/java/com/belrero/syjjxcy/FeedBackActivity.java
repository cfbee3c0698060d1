/*
 * Collects a written suggestion and uploads it with the device ID and the user's account. The
 * submit button first validates the text, then runs SubmitTask, which shows a progress dialog,
 * calls CommonWS on a worker thread, and reports the result in a toast.
 */
package com.belrero.syjjxcy;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.common.CommonMethod;
import com.belrero.syjjxcy.common.GxyxyApplication;
import com.belrero.syjjxcy.webserver.CommonWS;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonUtil;

import org.json.JSONObject;

public class FeedBackActivity extends BaseActivity {
    private EditText etSugest;

    private Button btnSubmit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_feedback);

        init();
    }

    private void init() {
        etSugest = (EditText) findViewById(R.id.etFeedback);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        setTitle("意见反馈");
    }

    private void submit() {
        if (verifySugest()) {
            // 将意见内容提交到网站上
            new SubmitTask().execute("");
        }
    }

    /**
     * Accepts 1 to 100 characters, measured as the Editable's length. Empty or longer input puts
     * an error on the field and blocks the upload.
     */
    private boolean verifySugest() {
        boolean pass = false;
        if (etSugest.getText().length() == 0) {
            // The error text is wrapped in a black font tag through Html.fromHtml.
            etSugest.setError(Html.fromHtml("<font color='black'>请先填写建议再提交</font>"));
        } else if (etSugest.getText().length() > 100) {
            etSugest.setError(Html.fromHtml("<font color='black'>建议请控制在100字以内</font>"));
        } else {
            pass = true;
        }
        return pass;
    }

    class SubmitTask extends AsyncTask<String, String, JSONObject> {
        @Override
        protected JSONObject doInBackground(String... params) {
            CommonWS ws = new CommonWS(FeedBackActivity.this);
            // The account is sent as an empty string when no user is logged in, so guests can also
            // send feedback.
            return ws.uploadSuggestion(etSugest.getText().toString(),
                    CommonMethod.getAppSysDeviceUID(FeedBackActivity.this),
                    GxyxyApplication.userinfo == null ? "" : GxyxyApplication.userinfo.getUserAccount());
        }

        @Override
        protected void onPreExecute() {
            DialogHelper.showIOSProgressDialog("正在提交您的意见...", FeedBackActivity.this);
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            DialogHelper.closeIOSProgressDialog();
            // On success the field is cleared so the same text is not sent twice; otherwise the
            // server's "msg" text is shown.
            if (JsonUtil.GetJsonStatu(result)) {
                etSugest.setText("");
                showShortToast("您的意见已提交，谢谢反馈!");
            } else {
                showShortToast(JsonUtil.GetString(result, "msg"));
            }

            super.onPostExecute(result);
        }

    }
}
