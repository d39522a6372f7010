/*
 * Fetches the current user's type 2 orders and shows them in a ListView, or shows an empty-state
 * layout when the returned list text is empty. The first load runs in onActivityCreated right
 * after the views are bound, and another runs whenever the fragment becomes visible while resumed.
 * The response handler toggles visibility through gvOne and gvTwo. On the non-empty path it
 * rebuilds AllOrdersEntity and a fresh AllOrderAdapter from the body. The bound button sets the
 * isMain preference and finishes the activity held in context.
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

public class Fragment_savegoods extends BaseFragment {

    private RelativeLayout rl_gssat4;
    private ListView listView;
    private AllOrdersEntity allOrdersEntity = new AllOrdersEntity();
    private List<AllOrdersEntity.ListBean.OrderInfoBean> list = new ArrayList<>();
    private AllOrderAdapter allOrderAdapter;
    private Button btn_ba;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // setView in BaseFragment produces the layout, and the views inside it are looked up only
        // after the activity is created.
        return setView(R.layout.fragment_savegoods, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The order matters: initData's callback reads listView and rl_gssat4, so initView has to
        // assign them first.
        initView();
        initData();
    }

    public static Fragment_savegoods newInstance() {
        Bundle args = new Bundle();
        Fragment_savegoods fragment = new Fragment_savegoods();
        fragment.setArguments(args);
        return fragment;
    }

    private void initView() {
        // Lookups go through the activity rather than this fragment's view, so the ids
        // lv_savegoods, btn_4 and rl_gssat4 are what this fragment finds there.
        listView = (ListView) getActivity().findViewById(R.id.lv_savegoods);
        btn_ba = (Button) getActivity().findViewById(R.id.btn_4);
        btn_ba.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LSharePreference.getInstance(context).setBoolean("isMain", true);
                // Writes isMain as true before finishing the activity held in context.
                context.finish();
            }
        });
        rl_gssat4 = (RelativeLayout) getActivity().findViewById(R.id.rl_gssat4);
    }


    private void initData() {
        list.clear();
        //存货：type = 2
        String url = "apps/order/index/sign/aggregation/?" + "uuid=" + Token.get(getActivity()) + "&type=" + "2";
        RequestParams params = new RequestParams();
        Http.get(url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                // A failed request shows a toast and leaves the current list or empty view as it
                // was.
                Toast("数据访问失败！");
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // A status other than 1 changes nothing on screen. A missing status or list
                    // key throws JSONException, which is printed and otherwise ignored.
                    int code = jsonObject.getInt("status");
                    if (code == 1) {    //1 --- success
                        String listsize = jsonObject.getString("list");
                        // The empty-state branch runs only when the list value's text has length
                        // 0. Any array value, even one with no items, gives two or more characters
                        // and shows the list.
                        if (listsize.length() < 1) {
                            gvTwo();
                        } else {
                            gvOne();
                            // fastjson parses the full body again into the typed entity, and every
                            // load replaces the adapter with a new one.
                            allOrdersEntity = JSON.parseObject(s, AllOrdersEntity.class);
                            allOrderAdapter = new AllOrderAdapter(Fragment_savegoods.this, allOrdersEntity.getList());
                            listView.setAdapter(allOrderAdapter);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Makes the list visible and hides rl_gssat4, and gvTwo reverses this.
     */
    private void gvOne() {
        listView.setVisibility(View.VISIBLE);
        rl_gssat4.setVisibility(View.GONE);
    }

    private void gvTwo() {
        listView.setVisibility(View.GONE);
        rl_gssat4.setVisibility(View.VISIBLE);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Requiring isResumed keeps an early visibility hint from loading before initView has run,
        // so only later visibility changes trigger a reload.
        if (isVisibleToUser && isResumed()) {
            initData();
        }
    }
}
