/*
 * Shows the member's complete order list in a ListView, or an empty-state panel when the server
 * returns no list. initView binds the views, looking them up in the host activity. initData
 * fetches the orders with the stored token and builds a new AllOrderAdapter each time. The data is
 * loaded on creation and again whenever the page becomes visible to the user while resumed.
 */
package com.quarevex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.adapter.AllOrderAdapter;
import com.alibaba.fastjson.JSON;
import com.base.BaseFragment;
import com.common.Http;
import com.common.LSharePreference;
import com.common.Token;
import com.entity.AllOrdersEntity;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.unionapp.shdj.R;

/**
 * 全部订单
 */

public class Fragment_orders extends BaseFragment {
    private Button btn_ba;
    private ListView listView;
    /**
     * Replaced by each successful parse, and the initial empty instance is never handed to an
     * adapter.
     */
    private AllOrdersEntity allOrdersEntity = new AllOrdersEntity();
    private AllOrderAdapter allOrderAdapter;
    private List<AllOrdersEntity.ListBean.OrderInfoBean> list = new ArrayList<>();
    private RelativeLayout rl_gssat1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return setView(R.layout.fragment_orders, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initData();
    }

    public static Fragment_orders newInstance() {
        Fragment_orders fragment = new Fragment_orders();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    private void initView() {
        // Views are looked up through the activity rather than the fragment's own view, so these
        // ids must be present in the activity's hierarchy by onActivityCreated.
        listView = (ListView) getActivity().findViewById(R.id.lv_allorders);
        btn_ba = (Button) getActivity().findViewById(R.id.btn_1);
        btn_ba.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back button records isMain as true in preferences before finishing the host
                // activity.
                LSharePreference.getInstance(context).setBoolean("isMain", true);
                context.finish();
            }
        });
        rl_gssat1 = (RelativeLayout) getActivity().findViewById(R.id.rl_gssat1);
    }

    /**
     * Each successful call builds a fresh adapter from the parsed entity. A status other than 1
     * leaves the current list as it was, and a failed request only shows a toast.
     */
    private void initData() {

        list.clear();
        String url = "apps/order/index/sign/aggregation/?uuid=" + Token.get(getActivity());
        RequestParams params = new RequestParams();
        Http.get(url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                Toast("数据访问失败！");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log(responseString);
                try {
                    JSONObject result = new JSONObject(responseString);
                    int status = result.getInt("status");
                    if (status == 1) {
                        // The list value is read as a string. An empty string has length 0 and
                        // shows the empty panel, while an array such as [] reads as two characters
                        // and takes the list branch. A missing list key throws JSONException.
                        String listsize = result.getString("list");
                        if (listsize.length() < 1) {
                            gvTwo();
                        } else {
                            gvOne();
                            allOrdersEntity = JSON.parseObject(responseString, AllOrdersEntity.class);
                            allOrderAdapter = new AllOrderAdapter(Fragment_orders.this, allOrdersEntity.getList());
                            listView.setAdapter(allOrderAdapter);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void gvOne() {
        listView.setVisibility(View.VISIBLE);
        rl_gssat1.setVisibility(View.GONE);
    }

    private void gvTwo() {
        listView.setVisibility(View.GONE);
        rl_gssat1.setVisibility(View.VISIBLE);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Refreshes when a pager makes this page visible, and isResumed keeps it from running
        // before onActivityCreated has bound the views.
        if (isVisibleToUser && isResumed()) {//可见时刷新数据。
            initData();
        }
    }

}
