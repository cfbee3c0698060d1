/*
 * Signs the user in and then routes to a caller-chosen screen. onCreate reads an optional
 * "className" extra into fromClass. The login button checks that both fields are non-empty, then
 * starts the Login task, which sends the username, the MD5 hash of the password and the device UID
 * through UserWS. On success it stores the user in the static GxyxyApplication.userinfo, calls
 * upDataUserinfo, and goNext decides what to open from fromClass and the user's identity status.
 * onResume closes the screen whenever userinfo is already set.
 */
package com.belrero.syjjxcy;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.common.CommonMethod;
import com.belrero.syjjxcy.common.GxyxyApplication;
import com.belrero.syjjxcy.model.UserInfoMDL;
import com.belrero.syjjxcy.util.JUtil;
import com.belrero.syjjxcy.webserver.UserWS;
import com.belrero.util.ActivityUtil;
import com.belrero.util.DialogHelper;
import com.belrero.util.StringUtils;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = LoginActivity.class.getSimpleName();
    private EditText etUsername, etPassword;
    private Button btnLogin, btnRegister;
    private TextView tvForget;

    /**
     * Screen to open after a successful login; null means the activity simply finishes.
     */
    private Class<?> fromClass = null;

    private Login logTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_login);
        setTitle("用户登录");
        init();
        String className = getIntent().getStringExtra("className");
        if (className != null) {
            try {
                // An unknown class name is logged and leaves fromClass null, so goNext then only
                // finishes.
                fromClass = Class.forName(className);
                System.out.println(className);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                Log.e(TAG, "传入目标类名有误！ error_class_name:" + className);
                fromClass = null;
            }
        }
    }

    private void init() {
        etUsername = (EditText) findViewById(R.id.et_username);
        etPassword = (EditText) findViewById(R.id.et_password);
        tvForget = (TextView) findViewById(R.id.tv_forget_password);
        btnLogin = (Button) findViewById(R.id.btn_login);
        btnRegister = (Button) findViewById(R.id.btn_register);
        setListener();
    }

    private void setListener() {
        btnLogin.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        tvForget.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // userinfo is shared app-wide, so once any login has stored it, this screen closes as soon
        // as it resumes.
        if (GxyxyApplication.userinfo != null) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.equals(btnLogin)) {
            // Username is checked before password, so with both empty only the username error is
            // shown.
            if (etUsername.getText().toString().equals("")) {
                etUsername.requestFocus();
                etUsername.setError("请输入用户名");
            } else if (etPassword.getText().toString().equals("")) {
                etPassword.requestFocus();
                etPassword.setError("请输入密码");
            } else {
                login();
            }
        } else if (v.equals(btnRegister)) {
            ActivityUtil.openActivity(this, RegisterActivity.class);
        } else if (v.equals(tvForget)) {
            ActivityUtil.openActivity(this, FindPassActivity.class);
        }
    }

    private void login() {
        // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so only the newest
        // request's result is acted on.
        if (logTask != null && logTask.getStatus() == AsyncTask.Status.RUNNING) {
            logTask.cancel(true);
        }
        logTask = new Login();
        logTask.execute("");
    }

    /**
     * Must run after userinfo is set, because the branches read its identity status.
     */
    private void goNext() {
        if (fromClass != null) {
            // FlowMainActivity needs identity status "1"; otherwise a dialog offers verification
            // or opening FlowMainActivity anyway.
            if (fromClass.equals(FlowMainActivity.class)) {
                // The null check comes first so a missing status falls to the dialog rather than
                // throwing.
                if (GxyxyApplication.userinfo.getIdentityStatus() != null && GxyxyApplication.userinfo.getIdentityStatus().equals("1")) {
                    openActivity(fromClass);
                    finish();
                } else {
                    DialogHelper.showComfrimDialog(this, "提示",
                            "您的账号未认证，是否认证?", "去认证", "返回活动界面",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    openActivity(UserRenzhengActivity.class);
                                    finish();
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                	openActivity(fromClass);
                                    finish();
                                }
                            });
                }
            } else if (fromClass.equals(MainBak1Activity.class)) {
                // Calling equals on the literal makes a null status count as unverified.
                if ("1".equals(GxyxyApplication.userinfo.getIdentityStatus())) {
                    //认证状态不为空 并且 为已认证
                    finish();
                } else {
                    openActivity(UserRenzhengActivity.class);
                    finish();
                }
            } else {
                // Any other target class is opened directly with no identity check.
                openActivity(fromClass);
                finish();
            }
        } else {
            finish();
        }
    }

    class Login extends AsyncTask<String, String, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogHelper.showIOSProgressDialog("登录中", LoginActivity.this);
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            UserWS webService = new UserWS(LoginActivity.this);
            // The password is hashed with StringUtils.md5 before it is sent, and the device UID
            // goes with it.
            JSONObject result = webService.login(etUsername.getText().toString(),
                    StringUtils.md5(etPassword.getText().toString()),
                    CommonMethod.getAppSysDeviceUID(LoginActivity.this));
            return result;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            DialogHelper.closeIOSProgressDialog();
            // A null result is treated as a network problem; a non-null failing result shows the
            // server's "msg".
            if (result != null) {
                if (JUtil.GetJsonStatu(result)) {
                    UserInfoMDL info = JUtil.fromJson(result, new TypeToken<UserInfoMDL>() {}.getType());;
                    GxyxyApplication.userinfo = info;
                    // The account comes from the server response, while the hash is recomputed
                    // from the password field.
                    upDataUserinfo(info.getUserAccount(), StringUtils.md5(etPassword.getText().toString()));
                    DialogHelper.showTost(LoginActivity.this, "登录成功");
                    goNext();
                } else {
                    DialogHelper.showTost(LoginActivity.this, JUtil.GetErrorString(result, "msg"));
                }
            } else {
                DialogHelper.showTost(LoginActivity.this, "网络不给力");
            }

        }

    }
}
