/*
 * Lists the order items that are waiting for a review. On each onResume it requests the list with
 * the user's uuid and merges every order's order_info items into one flat list. The list is shown
 * through AppriaseAdapter, and a text is shown instead when the list is empty.
 */
package com.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.adapter.AppriaseAdapter;
import com.alibaba.fastjson.JSON;
import com.base.BaseActivity;
import com.common.Http;
import com.common.Token;
import com.entity.AppriaseEntity;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.unionapp.shdj.R;

/**
 * 待评价的商品
 */
public class Appriase extends BaseActivity {
    private ListView listView;
    private TextView tv_empty;
    /**
     * Reused across reloads and cleared before each refill, so returning to the screen does not
     * duplicate rows.
     */
    private List<AppriaseEntity.ListBean.OrderInfoBean> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_appriase, true);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading in onResume rather than onCreate refreshes the list after the user comes back,
        // for example from writing a review.
        initData();
    }

    private void initView() {
        toolbar.setTitle("待评价");
        toolbar.setNavigationIcon(R.mipmap.right_too);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView = (ListView) findViewById(R.id.lv_appriase);
        tv_empty = (TextView) findViewById(R.id.tv_appriase_empty);
    }

    private void initData() {
        String url = "apps/order/appriase/sign/aggregation/?uuid=" + Token.get(this);
        Http.get(url, new RequestParams(), new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                Toast("数据访问失败！");
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // Any status other than 1 shows the server's info text and leaves the list
                    // already on screen unchanged.
                    if (jsonObject.getInt("status") != 1) {
                        Toast(jsonObject.optString("info"));
                        return;
                    }
                    list.clear();
                    // An empty "list" value skips parsing, so the list stays cleared and the empty
                    // text shows.
                    if (jsonObject.getString("list").length() > 0) {
                        // The whole body is parsed again into AppriaseEntity. Orders are appended
                        // in order, so two orders with 2 and 1 items give 3 rows.
                        for (AppriaseEntity.ListBean bean : JSON.parseObject(s, AppriaseEntity.class).getList()) {
                            list.addAll(bean.getOrder_info());
                        }
                    }
                    // The two visibilities are opposites, so exactly one of the list and the empty
                    // text is visible.
                    listView.setVisibility(list.size() > 0 ? View.VISIBLE : View.GONE);
                    tv_empty.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
                    listView.setAdapter(new AppriaseAdapter(Appriase.this, list));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
