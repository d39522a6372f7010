/*
 * Account screen that shows the member's balance and opens Activity_TopupPrice from the recharge
 * button. The balance is fetched from the member endpoint on every onResume, so an amount changed
 * by a recharge shows when the user comes back.
 */
package com.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.base.BaseActivity;
import com.common.Constant;
import com.common.Http;
import com.common.Token;
import com.entity.UserInfo;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;
import org.unionapp.shdj.R;

/**
 * 我的账户: 余额和充值
 */
public class MyAccount extends BaseActivity {

    private TextView tv_balance;
    private Button btn_recharge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set directly here, so initView looks up the toolbar itself by the id
        // toolbarss.
        setContentView(R.layout.activity_my_account);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading in onResume rather than onCreate makes the balance current after returning
        // from the recharge flow.
        initData();
    }

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbarss);
        toolbar.setTitle("我的账户");
        toolbar.setTitleTextColor(getResources().getColor(R.color.app_light));
        toolbar.setBackgroundColor(Color.parseColor(Constant.COLOR_BAR));
        toolbar.setNavigationIcon(R.mipmap.right_too);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_balance = (TextView) findViewById(R.id.tv_balance);
        btn_recharge = (Button) findViewById(R.id.btn_recharge);
        btn_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartActivity(Activity_TopupPrice.class);
            }
        });
    }

    private void initData() {
        RequestParams params = new RequestParams();
        // The uuid is sent as a request parameter of the GET request rather than being built into
        // the path string.
        params.add("uuid", Token.get(context));
        Http.get("apps/index/member/sign/aggregation/", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Toast("数据访问失败！");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    JSONObject result = new JSONObject(responseString);
                    if (result.getInt("status") == 1) {
                        // The body is read twice: org.json checks status, then fastjson maps it to
                        // UserInfo to reach list.member_info.balance. For example, a balance of
                        // "12.50" is shown as "¥12.50".
                        UserInfo userInfo = JSON.parseObject(responseString, UserInfo.class);
                        tv_balance.setText("¥" + userInfo.getList().getMember_info().getBalance());
                    } else {
                        // On any other status the info text is shown and the previous balance text
                        // stays.
                        Toast(result.getString("info"));
                    }
                } catch (Exception e) {
                }
            }
        });
    }
}
