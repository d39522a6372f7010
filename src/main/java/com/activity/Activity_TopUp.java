/*
 * Lists the signed-in member's recharge orders. initData posts to the recharge list endpoint with
 * the token as uuid. When the response has status 1, it shows either the empty-state layout or a
 * TopUpAdapter over the parsed entity. initView runs first so the list and empty-state views exist
 * before the response arrives.
 */
package com.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.adapter.TopUpAdapter;
import com.alibaba.fastjson.JSON;
import com.base.BaseActivity;
import com.common.Constant;
import com.common.Http;
import com.common.Token;
import com.entity.TopUpEntity;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.unionapp.shdj.R;

/**
 * 充值订单页
 */
public class Activity_TopUp extends BaseActivity {
    private ListView mListView = null;
    private Button mInformation_btn_gods = null;
    private TopUpAdapter topUpAdapter;
    private TopUpEntity topUpEntity = new TopUpEntity();
    /**
     * Empty-state layout, visible only when the response has no orders.
     */
    private RelativeLayout mInformation_rl_gaddr = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity__top_up);

        initView();
        initData();
    }

    private void initData() {
        // The token goes in the query string; the POST body parameters are empty.
        String url = "apps/member/rechargeList/sign/aggregation/?uuid=" + Token.get(this);
        RequestParams requestParams = new RequestParams();
        Http.post(url, requestParams, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s,
                                  Throwable throwable) {
                Toast("访问失败！");
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                try {
                    JSONObject js = new JSONObject(s);
                    // optInt gives 0 when status is missing, so such a response is treated like
                    // any non-1 status and the views are left unchanged.
                    int status = js.optInt("status");
                    if (status == 1) {
                        // optString returns "" when list is absent; that or an empty array shows
                        // the empty-state layout.
                        String list = js.optString("list");
                        // The empty-array check compares exact text, so "[]" shows the empty state
                        // while a non-empty array such as [{...}] is parsed.
                        if (list.length() < 1 || list.equals("[]")) {
                            mInformation_rl_gaddr.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                        } else {
                            mInformation_rl_gaddr.setVisibility(View.GONE);
                            mListView.setVisibility(View.VISIBLE);
                            // The body is parsed again with fastjson into the typed entity; the
                            // org.json pass only decided which layout to show.
                            topUpEntity = JSON.parseObject(s, TopUpEntity.class);
                            topUpAdapter = new TopUpAdapter(Activity_TopUp.this, topUpEntity.getList());
                            mListView.setAdapter(topUpAdapter);
                            topUpAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {

                }
            }
        });
    }

    private void initView() {
        // toolbar is not declared in this class; this assigns the inherited field.
        toolbar = (Toolbar) findViewById(R.id.toolbarss);
        toolbar.setTitle("充值订单");
        toolbar.setTitleTextColor(getResources().getColor(R.color.app_light));
        toolbar.setBackgroundColor(Color.parseColor(Constant.COLOR_BAR));
        toolbar.setNavigationIcon(R.mipmap.right_too); //设置导航图标
        mInformation_btn_gods = (Button) findViewById(R.id.information_btn_gods);
        mInformation_rl_gaddr = (RelativeLayout) findViewById(R.id.information_rl_gaddr);
        // Both this button and the toolbar navigation icon just close the screen.
        mInformation_btn_gods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity_TopUp.this.finish();
            }
        });
        //toolbar监听事件
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity_TopUp.this.finish();
            }
        });
        mListView = (ListView) findViewById(R.id.topup_listview);
    }
}
