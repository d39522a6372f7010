/*
 * Lists the member's orders filtered with type=0 in a ListView, switching to an empty-state panel
 * when the server sends an empty list. It follows the same view binding, request and parsing steps
 * as the all-orders page. It reloads in onResume as well as when it becomes visible while resumed,
 * so each return to the page fetches the data again.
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

public class Fragment_pay_money extends BaseFragment {

    private Button btn_ba;
    private ListView listView;
    private AllOrdersEntity allOrdersEntity = new AllOrdersEntity();
    private AllOrderAdapter allOrderAdapter;
    private List<AllOrdersEntity.ListBean.OrderInfoBean> list = new ArrayList<>();

    private RelativeLayout rl_gssat2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return setView(R.layout.fragment_pay_money, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initData();
    }

    public static Fragment_pay_money newInstance() {
        Fragment_pay_money fragment = new Fragment_pay_money();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    private void initView() {
        // These ids are found in the host activity's views, so the activity layout must contain
        // them by onActivityCreated.
        listView = (ListView) getActivity().findViewById(R.id.lv_paymoney);
        btn_ba = (Button) getActivity().findViewById(R.id.btn_2);
        btn_ba.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sets isMain to true in preferences, then finishes the host activity.
                LSharePreference.getInstance(context).setBoolean("isMain", true);
                context.finish();
            }
        });
        rl_gssat2 = (RelativeLayout) getActivity().findViewById(R.id.rl_gssat2);
    }

    private void initData() {
        list.clear();
        // Uses the same order endpoint as the all-orders page, narrowed by type=0. The token goes
        // into the query string unencoded.
        String url = "apps/order/index/sign/aggregation/?uuid=" + Token.get(getActivity()) + "&type=0";
        RequestParams params = new RequestParams();
        Http.get(url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                // A failed request only shows a toast, and the list and panel keep their current
                // state.
                Toast("数据访问失败！");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {

                try {
                    JSONObject result = new JSONObject(responseString);
                    int status = result.getInt("status");
                    if (status == 1) {
                        // An empty string for list selects the empty panel, while any non-empty
                        // text, including [], builds a new adapter. Only org.json's JSONException
                        // is caught here.
                        String listsize = result.getString("list");
                        if (listsize.length() < 1) {
                            gvTwo();
                        } else {
                            gvOne();
                            allOrdersEntity = JSON.parseObject(responseString, AllOrdersEntity.class);
                            allOrderAdapter = new AllOrderAdapter(Fragment_pay_money.this, allOrdersEntity.getList());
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
        rl_gssat2.setVisibility(View.GONE);
    }

    private void gvTwo() {
        listView.setVisibility(View.GONE);
        rl_gssat2.setVisibility(View.VISIBLE);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reloads when the page becomes visible while resumed, which means initView has already
        // bound the views.
        if (isVisibleToUser && isResumed()) {//可见时刷新数据。
            initData();
        }
    }

    @Override
    public void onResume() {
        // Reloads on every resume as well. On first display, this follows the load already started
        // in onActivityCreated.
        super.onResume();
        initData();
    }
}
