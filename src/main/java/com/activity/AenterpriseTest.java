/*
 * A simpler enterprise list screen with keyword search but no paging or categories. onCreate binds
 * the views, loads the unfiltered list through initDataSeek with an empty keyword, and attaches
 * the row click handler. The search button clears the shown rows and calls initDataSeek with the
 * trimmed text. A load with status 1 and a non-empty list replaces aenterpriseEntityTest and binds
 * a new adapter over it. Tapping a row opens WebActivity with that row's url and name.
 */
package com.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.adapter.EnterpriseAdaptaerTest;
import com.alibaba.fastjson.JSON;
import com.base.BaseActivity;
import com.common.Http;
import com.common.Token;
import com.entity.AenterpriseEntityTest;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.unionapp.shdj.R;

public class AenterpriseTest extends BaseActivity implements View.OnClickListener {

    // 设置变量
    private ListView mListView = null;
    /**
     * Holds the rows on screen. Each successful load replaces it and binds a new adapter over its
     * list.
     */
    private AenterpriseEntityTest aenterpriseEntityTest = new AenterpriseEntityTest();
    private Button mBtnSeek = null;
    private EnterpriseAdaptaerTest enterpriseAdaptaerTest;
    private EditText mTet_searchp = null;
    private String mSeek = null;
    private List<AenterpriseEntityTest.ListEntity> mData;

    /**
     * initView must come first, since both initData's callback and initListener use mListView.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aenterprise_test);

        initView();
        initData();
        initListener();
    }

    //Listener
    private void initListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle mBundle = new Bundle();
                // The position indexes aenterpriseEntityTest's list, the same list the current
                // adapter was built from.
                mBundle.putString("url",aenterpriseEntityTest.getList().get(position).getUrl());
                mBundle.putString("uuid", Token.get(getApplicationContext()));
                mBundle.putString("title", aenterpriseEntityTest.getList().get(position).getName());
                mBundle.putString("type", "3");
                StartActivity(WebActivity.class, mBundle);
            }
        });
    }


    // initData
    private void initData() {
        // An empty keyword asks the endpoint for the unfiltered list.
        initDataSeek("");
    }


    // set Data
    private void initDataSeek(String urlData) {
        mData = new ArrayList<AenterpriseEntityTest.ListEntity>();
        // get data
        String url = "apps/index/company/sign/aggregation/"; // geting the data url and the parameter
        RequestParams req = new RequestParams();
        // The keyword travels as a request parameter, not in the URL path.
        req.put("keyword", urlData);
        Http.get(url, req, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    // optInt yields 0 when status is absent, so such a response is ignored.
                    // optString likewise yields an empty string for a missing list, which reaches
                    // the "no data" toast.
                    int status = jsonObject.optInt("status");

                    if (status == 1) {
                        String list = jsonObject.optString("list");
                        if (list.length() < 1) {
                            Toast("没有数据了哦！");
                        } else {
                            aenterpriseEntityTest = JSON.parseObject(responseString, AenterpriseEntityTest.class);
                            // The adapter is rebuilt on each load rather than updated in place.
                            enterpriseAdaptaerTest = new EnterpriseAdaptaerTest(getApplicationContext(), aenterpriseEntityTest.getList());
                            mListView.setAdapter(enterpriseAdaptaerTest);
                            enterpriseAdaptaerTest.notifyDataSetInvalidated();

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A failed request leaves the current rows as they are and shows no message.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }
        });
    }


    //InitView
    private void initView() {
        mListView = (ListView) findViewById(R.id.tlistviewthree);
        mBtnSeek = (Button) findViewById(R.id.tbtn_sp);
        mBtnSeek.setOnClickListener(this);
        mTet_searchp = (EditText) findViewById(R.id.tet_searchp);
    }


    // click
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tbtn_sp:
                mSeek = mTet_searchp.getText().toString().trim();
                // Rows are cleared first so the old results disappear while the new search runs.
                if (aenterpriseEntityTest.getList() != null) {
                    aenterpriseEntityTest.getList().clear();
                    enterpriseAdaptaerTest.notifyDataSetChanged();
                }
                initDataSeek(mSeek);
                break;
        }

    }
}
