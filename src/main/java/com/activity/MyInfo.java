/*
 * Profile screen. In onCreate it loads the member's name, tv_nc value, email, company name and
 * company address from the member endpoint. Tapping a row opens that field's edit screen for a
 * result. onActivityResult tells the edit screens apart by resultCode, since every one is started
 * with request code 0. It writes the returned value into the matching TextView without reloading
 * from the server.
 */
package com.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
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
 * 个人资料: 每一行打开对应的修改页, 返回后显示保存的值
 */
public class MyInfo extends BaseActivity implements View.OnClickListener {

    /**
     * Filled from member_info in initData and later overwritten one at a time by onActivityResult.
     */
    private TextView tv_name, tv_nc, tv_email, tv_companyna, tv_companyaddr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_info);
        initView();
        // Data is fetched only once; later edits reach the screen through onActivityResult, not a
        // reload.
        initData();
    }

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbarss);
        toolbar.setTitle("个人资料");
        toolbar.setTitleTextColor(getResources().getColor(R.color.app_light));
        toolbar.setBackgroundColor(Color.parseColor(Constant.COLOR_BAR));
        toolbar.setNavigationIcon(R.mipmap.right_too);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_nc = (TextView) findViewById(R.id.tv_nc);
        tv_email = (TextView) findViewById(R.id.tv_email);
        tv_companyna = (TextView) findViewById(R.id.tv_companyna);
        tv_companyaddr = (TextView) findViewById(R.id.tv_companyaddr);
        ((RelativeLayout) findViewById(R.id.rl_name)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.rl_nc)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.rl_email)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.rl_companyna)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.rl_companyaddr)).setOnClickListener(this);
    }

    private void initData() {
        RequestParams params = new RequestParams();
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
                        // fastjson maps the body to UserInfo, and the fields are read from
                        // list.member_info.
                        UserInfo.MemberInfoBean info = JSON.parseObject(responseString, UserInfo.class).getList().getMember_info();
                        tv_name.setText(info.getName());
                        tv_nc.setText(info.getNick_name());
                        tv_email.setText(info.getEmail());
                        tv_companyna.setText(info.getCompany_name());
                        tv_companyaddr.setText(info.getCompany_address());
                    } else {
                        Toast(result.getString("info"));
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_name:
                // Every row uses request code 0 and passes no bundle, so only the resultCode can
                // tell which edit screen answered.
                StartActivityForResult(UpdateName.class, null, 0);
                break;
            case R.id.rl_nc:
                StartActivityForResult(UpdateNameNc.class, null, 0);
                break;
            case R.id.rl_email:
                StartActivityForResult(UpdateEmail.class, null, 0);
                break;
            case R.id.rl_companyna:
                StartActivityForResult(UpdateCompanyNa.class, null, 0);
                break;
            case R.id.rl_companyaddr:
                // The company address row opens UpDateqq.
                StartActivityForResult(UpDateqq.class, null, 0);
                break;
            default:
                break;
        }
    }

    /**
     * 按resultCode区分修改页; "2"为取消, 返回键不带数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A missing intent or extras bundle leaves every field unchanged.
        if (data == null || data.getExtras() == null) {
            return;
        }
        // Result code 6 reads the "email" extra and every other code reads "name". For example,
        // code 8 takes "name" and writes it into tv_nc.
        String value = data.getExtras().getString(resultCode == 6 ? "email" : "name");
        // A null value means the expected key was not in the extras, so nothing is written.
        if (value == null || value.equals("2")) {
            return;
        }
        // Codes 6, 7, 8, 10 and 11 map to email, name, tv_nc, company address and company name.
        // Any other code, including RESULT_OK and RESULT_CANCELED, is ignored.
        switch (resultCode) {
            case 6:
                tv_email.setText(value);
                break;
            case 7:
                tv_name.setText(value);
                break;
            case 8:
                tv_nc.setText(value);
                break;
            case 10:
                tv_companyaddr.setText(value);
                break;
            case 11:
                tv_companyna.setText(value);
                break;
            default:
                break;
        }
    }
}
