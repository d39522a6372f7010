/*
 * Settings screen: a toolbar whose navigation icon closes the screen, and a button that logs the
 * user out. Logout clears the login state in shared preferences and in MyApplication, sets an
 * "isMain" flag, hides a button on the main screen, then opens LoginMain and closes this screen.
 */
package com.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.MyApplication;
import com.base.BaseActivity;
import com.common.Constant;
import com.common.LSharePreference;
import com.custom.FilletButton;

import org.unionapp.shdj.R;

/**
 * 设置
 */
public class ActivitySetting extends BaseActivity {

    private FilletButton submit_ab;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_setting);
        initView();
        systemApp();
    }

    private void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolback);
        toolbar.setTitle("设置");
        toolbar.setTitleTextColor(getResources().getColor(R.color.app_light));
        toolbar.setBackgroundColor(Color.parseColor(Constant.COLOR_BAR));
        toolbar.setNavigationIcon(R.mipmap.right_too);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    private void systemApp() {
        submit_ab = (FilletButton) findViewById(R.id.submit_ab);
        submit_ab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button does nothing when no user is logged in.
                if (MyApplication.isLogin(context)){

                    LSharePreference.getInstance(context).setBoolean("login",false);
                    MyApplication.setIsLog(false);
                    LSharePreference.getInstance(context).setBoolean("isMain",true);
                    // Reaches the main screen through its static instance and its adapter field,
                    // so both must already be set when logout runs.
                    MainActivity.mainActivity.adapter.button.setVisibility(View.INVISIBLE);
                    Toast("退出成功");
                    StartActivity(LoginMain.class);
                    finish();
                }
            }
        });
    }
}
