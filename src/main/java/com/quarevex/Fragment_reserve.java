/*
 * Loads the current user's orders of type 1 from the order aggregation endpoint. It shows them in
 * a list, or shows an empty-state layout when the server's list value is empty text.
 * onActivityCreated binds the views and starts the first load, and setUserVisibleHint reloads each
 * time the fragment becomes visible while resumed. The HTTP callback chooses between gvOne and
 * gvTwo. On the list path it parses the whole response into AllOrdersEntity for the adapter.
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

public class Fragment_reserve extends BaseFragment {

    private ListView listView;
    private AllOrdersEntity allOrdersEntity = new AllOrdersEntity();
    private List<AllOrdersEntity.ListBean.OrderInfoBean> list = new ArrayList<>();
    private AllOrderAdapter allOrderAdapter;
    private Button btn_ba;
    private RelativeLayout rl_gssat3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // BaseFragment.setView does the inflation, and the views are looked up later in initView,
        // once the hosting activity exists.
        return setView(R.layout.fragment_reserve, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run before initData because the response callback uses listView and
        // rl_gssat3, which stay null until initView sets them.
        initView();
        initData();
    }

    public static Fragment_reserve newInstance() {
        Bundle args = new Bundle();
        Fragment_reserve fragment = new Fragment_reserve();
        fragment.setArguments(args);
        return fragment;
    }

    private void initView() {
        // Views are looked up on the activity, not on this fragment's own view, so this fragment
        // relies on its own ids (lv_reserve, btn_3, rl_gssat3) being found there.
        listView = (ListView) getActivity().findViewById(R.id.lv_reserve);

        btn_ba = (Button) getActivity().findViewById(R.id.btn_3);
        btn_ba.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the isMain preference to true, then finishes the activity held in context.
                LSharePreference.getInstance(context).setBoolean("isMain", true);
                context.finish();
            }
        });

        rl_gssat3 = (RelativeLayout) getActivity().findViewById(R.id.rl_gssat3);
    }

    private void initData() {
        list.clear();
        // Token.get supplies the uuid, and type 1 picks the orders this screen asks for. The query
        // is built into the URL, so params stays empty.
        String url = "apps/order/index/sign/aggregation/?" + "uuid=" + Token.get(getActivity()) + "&type=" + "1";
        RequestParams params = new RequestParams();
        Http.get(url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                // A failed request only shows a toast, and the list and empty view keep whatever
                // state they had.
                Toast("数据访问失败！");
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // Any status other than 1 leaves the views untouched. A missing status or list
                    // key throws JSONException, which is only logged.
                    int code = jsonObject.getInt("status");
                    if (code == 1) {    //1 --- success
                        String listsize = jsonObject.getString("list");
                        // Only a list value whose text is empty takes the empty-state branch. An
                        // array value, even one with no items, becomes text of two or more
                        // characters and goes to the list branch.
                        if (listsize.length() < 1) {
                            gvTwo();
                        } else {
                            gvOne();
                            // The whole body is parsed a second time with fastjson into the typed
                            // entity, and each load installs a new adapter.
                            allOrdersEntity = JSON.parseObject(s, AllOrdersEntity.class);
                            allOrderAdapter = new AllOrderAdapter(Fragment_reserve.this, allOrdersEntity.getList());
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
     * Shows the order list and hides the empty-state layout, and gvTwo does the opposite.
     */
    private void gvOne() {
        listView.setVisibility(View.VISIBLE);
        rl_gssat3.setVisibility(View.GONE);
    }

    private void gvTwo() {
        listView.setVisibility(View.GONE);
        rl_gssat3.setVisibility(View.VISIBLE);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isResumed keeps a hint that arrives before the views are bound from starting a load, so
        // only later visibility changes reload.
        if (isVisibleToUser && isResumed()) {
            initData();
        }
    }
}
