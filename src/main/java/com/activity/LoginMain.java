/*
 * Login screen. It checks that the phone and password fields are filled, posts both to the login
 * endpoint, and on status 1 saves the returned uuid and a persisted "login" flag. It then sets
 * MyApplication's in-memory flag and closes the screen. The same flag and preference are what
 * MyApplication.isLogin checks when it sends users here. The register text opens Registered, and
 * the back icon closes the screen without logging in.
 */
package com.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.MyApplication;
import com.base.BaseActivity;
import com.common.Constant;
import com.common.Http;
import com.common.LSharePreference;
import com.common.Until;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;
import org.unionapp.shdj.R;

/**
 * 登录
 */
public class LoginMain extends BaseActivity {

    private EditText et_user, et_pwd;
    private Button btn_login;
    private TextView tv_register;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set directly here, so initView looks up the toolbar itself by the id
        // toolbarss.
        setContentView(R.layout.activity_login_main);
        initView();
    }

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbarss);
        toolbar.setTitle("登录");
        toolbar.setTitleTextColor(getResources().getColor(R.color.app_light));
        toolbar.setBackgroundColor(Color.parseColor(Constant.COLOR_BAR));
        toolbar.setNavigationIcon(R.mipmap.right_too);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        et_user = (EditText) findViewById(R.id.et_user);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        btn_login = (Button) findViewById(R.id.btn_login);
        tv_register = (TextView) findViewById(R.id.tv_register);
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone is checked before the password, so only one prompt shows per tap and
                // the request is sent only when both are filled.
                if (Until.isEmpty(et_user.getText().toString())) {
                    Toast("请输入手机号");
                } else if (Until.isEmpty(et_pwd.getText().toString())) {
                    Toast("请输入密码");
                } else {
                    login();
                }
            }
        });
        tv_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartActivity(Registered.class);
            }
        });
    }

    private void login() {
        RequestParams params = new RequestParams();
        // Values are trimmed when sent, while the emptiness checks above run on the untrimmed
        // text.
        params.put("mphone", et_user.getText().toString().trim());
        params.put("password", et_pwd.getText().toString().trim());
        Http.post("apps/register/login/sign/aggregation/", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Toast("登录失败");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log(responseString);
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    if (jsonObject.getInt("status") == 1) {
                        // The session uuid sits inside the "list" object and is stored under the
                        // preference key "uuid".
                        String uuid = jsonObject.getJSONObject("list").getString("uuid");
                        LSharePreference.getInstance(context).setString("uuid", uuid);
                        // Both the stored flag and the in-memory flag are set, so isLogin passes
                        // now and after a restart.
                        LSharePreference.getInstance(context).setBoolean("login", true);
                        MyApplication.setIsLog(true);
                        Toast("登录成功");
                        finish();
                    } else {
                        // On any other status the server's info message is shown and the user
                        // stays on the form.
                        Toast(jsonObject.getString("info"));
                    }
                } catch (Exception e) {
                }
            }
        });
    }
}
