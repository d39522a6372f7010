/*
 * Shows the user's enterprise favourites (type "3") in a list, lets the user tick rows in edit
 * mode and delete them on the server, and opens a tapped row in WebActivity. onCreate must run
 * initView first, then initData, then initListener, because the listeners dereference the views
 * that initView binds. Each successful list fetch that has data parses the body into
 * allCollectEntity and builds a new EnterpriseAdapter from it. The select-all box and the delete
 * button work through that adapter's static selection map and static mDatas and mIds. After a
 * delete succeeds, initDatas refetches and the screen leaves edit mode, while goT and goN switch
 * between the list and the empty view.
 */
package com.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.adapter.EnterpriseAdapter;
import com.alibaba.fastjson.JSON;
import com.base.BaseActivity;
import com.common.Constant;
import com.common.Http;
import com.common.Token;
import com.custom.FilletButton;
import com.entity.AllCollectEntity;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.unionapp.shdj.R;

/**
 * 主要功能: 企业收藏
 */

public class Activity_enterprise_collect extends BaseActivity {
    private Button write = null; //编辑按钮
    /**
     * True means not in edit mode. The edit button flips it, and a successful delete sets it back
     * to true together with the "编辑" label.
     */
    private Boolean flg = true; //编辑变量
    private ListView mListView = null; //企业收藏listview
    private RelativeLayout mEnterprise_rl_bottom = null; //全选删除布局
    private List<AllCollectEntity.ListEntity> mDatas; //收藏集合
    /**
     * Replaced by every successful parse. Item clicks index its getList() by position, so it must
     * be the same list the current adapter was built from. Before the first load it is an empty
     * entity.
     */
    private AllCollectEntity allCollectEntity = new AllCollectEntity(); //封装全部收藏实体bean
    /**
     * Assigned only inside a list callback that received data, so it stays null until then. The
     * edit and select-all handlers call it without a check.
     */
    public EnterpriseAdapter mEnterpriseAdapter; //企业收藏的适配器
    private RelativeLayout mInformation_rl_gaddr = null; //无数据时的布局
    private FilletButton mEnterprise_del_btn = null; //删除收藏按钮
    private CheckBox mCheckBox = null; //全选的CheckBox
    /**
     * Set only by the select-all box. The delete handler sends every row's aid only when this is
     * true and no row in the selection map is false.
     */
    private boolean isDelCheckedAllId = false; //是否全部删除
    private Button mEnterprise_btn_gods; //去看看按钮

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enterprise_collect); //设置布局文件
        initView(); //初始化控件
        initData(); //初始化默认数据
        initListener(); //初始化全部事件
    }

    /**
     * 全部点击事件
     */
    private void initListener() {
        /**
         * 全选的CheckBox的点击事件
         */
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Overwrites every key from 0 to size-1, which assumes the map is keyed by row
                // position. With 3 rows, keys 0, 1 and 2 all become true or all become false.
                if (mCheckBox.isChecked()) {
                    isDelCheckedAllId = true;
                    for (int i = 0; i < EnterpriseAdapter.getIsSelected().size(); i++) {
                        EnterpriseAdapter.getIsSelected().put(i, true);
                    }
                } else {
                    isDelCheckedAllId = false;
                    for (int i = 0; i < EnterpriseAdapter.getIsSelected().size(); i++) {
                        EnterpriseAdapter.getIsSelected().put(i, false);
                    }
                }
                // Redraws the rows so each row checkbox matches the rewritten map.
                mEnterpriseAdapter.notifyDataSetChanged();
            }

        });
        /**
         * 删除按钮的点击事件
         */
        mEnterprise_del_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gathers the aid of every row in the adapter's static mDatas. The list is only
                // sent in the select-all case.
                List<String> CheckedAllId = new ArrayList();
                /**
                 * 全选的集合
                 */
                for (AllCollectEntity.ListEntity listEntity : EnterpriseAdapter.mDatas) {
                    CheckedAllId.add(listEntity.getAid()); //添加进集合
                }
                /**
                 * 从LIST的第一个开始循环
                 */
                for (int i = 0; i < EnterpriseAdapter.getIsSelected().size(); i++) {
                    if (EnterpriseAdapter.getIsSelected().get(i)) {
                        // Delete endpoint: the token goes in the URL, while ids and type travel as
                        // request parameters.
                        final String url = "apps/member/favoriteDel/sign/aggregation/?uuid=";
                        RequestParams req = new RequestParams();
                        // With select-all on and no row un-ticked, every row's aid is sent.
                        // Otherwise the ids are whatever EnterpriseAdapter.mIds holds at click time.
                        if (isDelCheckedAllId && !EnterpriseAdapter.getIsSelected().containsValue(false)) {

                            req.put("ids", CheckedAllId); //删除全部ID

                        } else {
                            req.put("ids", EnterpriseAdapter.mIds);  //删除LIST里的ID

                        }

                        // Same category code as the list request and the item click, so the server
                        // deletes from enterprise favourites.
                        req.put("type", "3"); //企业收藏的type类型
                        Http.get(url + Token.get(Activity_enterprise_collect.this.context),
                                req,
                                new TextHttpResponseHandler() {
                                    @Override
                                    public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

                                    }

                                    @Override
                                    public void onSuccess(int i, Header[] headers, String s) {
                                        // The success handler does not read the body. A success
                                        // callback alone counts as deleted.
                                        Toast("删除成功!");
                                        EnterpriseAdapter.mDatas.remove(EnterpriseAdapter.mDatas);
                                        mEnterpriseAdapter.notifyDataSetChanged();
                                        // Refetches the list, which rebuilds allCollectEntity and
                                        // the adapter, or shows the empty view if nothing is left.
                                        initDatas();
                                        // Leaves edit mode, so the next tap on the edit button
                                        // enters it again.
                                        mEnterprise_rl_bottom.setVisibility(View.GONE); //隐藏布局
                                        write.setText("编辑"); //设置编辑
                                        flg = true;
                                    }
                                });
                        break;
                    }

                }
            }
        });
        /**
         * listview的点击事件
         */
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            // The position indexes allCollectEntity.getList(), the same list handed to the
            // adapter. The url, token, title and type "3" go to WebActivity as extras.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                /**
                 * 点击listview 跳转到详情页
                 */
                String url = allCollectEntity.getList().get(position).getUrl();
                String uuid = Token.get(Activity_enterprise_collect.this.getApplicationContext());
                String title = allCollectEntity.getList().get(position).getTitle();
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                bundle.putString("uuid", uuid);
                bundle.putString("title", title);
                bundle.putString("type", "3");
                Intent intent = new Intent(Activity_enterprise_collect.this.getApplicationContext(), WebActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    /**
     * 初始化默认数据
     */
    private void initData() {
        /**
         * 收藏集合
         */
        mDatas = new ArrayList<>();
        // The list endpoint carries type in the query string, whereas the delete request sends it
        // as a parameter.
        final String url = "apps/member/collect/sign/aggregation/?uuid=";
        RequestParams requestParams = new RequestParams();

        final String types = "3";
        Http.get(url + Token.get(this) + "&type=" + types, requestParams, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                Toast("数据访问失败！");
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // Only status 1 updates the screen. Any other status, or a JSONException such
                    // as a missing key, leaves the current views as they are.
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        String message = jsonObject.getString("list");
                        // Only when the text of "list" is empty does the empty view show. Any
                        // other content is parsed as data.
                        if (message.length() < 1) {
                            Toast("没有数据了哦！");
                            goN();
                        } else {
                            Toast("访问成功！");
                            goT();
                            /**
                             * 解析数据
                             */
                            allCollectEntity = JSON.parseObject(s, AllCollectEntity.class);
                            // The adapter is replaced rather than updated, so the adapter's static
                            // fields follow the newest list.
                            mEnterpriseAdapter = new EnterpriseAdapter(Activity_enterprise_collect.this, allCollectEntity.getList());
                            mListView.setAdapter(mEnterpriseAdapter);
                            mEnterpriseAdapter.notifyDataSetChanged();

                        }
                    }


                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }
        });
    }

    /**
     * 刷新数据
     */
    private void initDatas() {
        /**
         * 收藏集合
         */
        mDatas = new ArrayList<>();
        final String url = "apps/member/collect/sign/aggregation/?uuid=";
        RequestParams requestParams = new RequestParams();

        final String types = "3";
        // Same request and parsing as initData, without the success toast. It runs after a delete
        // to refresh the list.
        Http.get(url + Token.get(this) + "&type=" + types, requestParams, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                Toast("数据访问失败！");
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        String message = jsonObject.getString("list");
                        if (message.length() < 1) {
                            Toast("没有数据了哦！");
                            goN();
                        } else {
                            goT();
                            /**
                             * 解析数据
                             */
                            allCollectEntity = JSON.parseObject(s, AllCollectEntity.class);
                            mEnterpriseAdapter = new EnterpriseAdapter(Activity_enterprise_collect.this, allCollectEntity.getList());
                            mListView.setAdapter(mEnterpriseAdapter);
                            mEnterpriseAdapter.notifyDataSetChanged();

                        }
                    }


                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }
        });
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // toolbar is inherited from BaseActivity. Its navigation icon closes this screen.
        toolbar = (Toolbar) findViewById(R.id.toolbarss);
        toolbar.setTitle("企业收藏");
        toolbar.setTitleTextColor(getResources().getColor(R.color.app_light));
        toolbar.setBackgroundColor(Color.parseColor(Constant.COLOR_BAR));
        toolbar.setNavigationIcon(R.mipmap.right_too);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        /**
         * 编辑按钮
         */
        write = (Button) findViewById(R.id.writes);
        /**
         * listview
         */
        mListView = (ListView) findViewById(R.id.enterprise_listview);
        /**
         * 底部布局
         */
        mEnterprise_rl_bottom = (RelativeLayout) findViewById(R.id.enterprise_rl_bottom);
        /**
         * 无数据时的布局
         */
        mInformation_rl_gaddr = (RelativeLayout) findViewById(R.id.enterprise_rl_gaddr);
        mEnterprise_btn_gods = (Button) findViewById(R.id.enterprise_btn_gods);
        mEnterprise_del_btn = (FilletButton) findViewById(R.id.enterprise_del_btn);
        mCheckBox = (CheckBox) findViewById(R.id.enterprise_cb_all);

        /**
         * 去看看按钮的点击事件
         */
        mEnterprise_btn_gods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // StartActivity is the BaseActivity helper. It opens the Aenterprise screen from
                // the empty view.
                StartActivity(Aenterprise.class);

            }
        });


        /**
         * 编辑按钮的点击事件
         */
        write.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entering edit mode shows the select-all and delete bar and tells the adapter
                // Update(true). This needs mEnterpriseAdapter to exist. goN disables this button,
                // so an empty list cannot reach this branch after a load.
                if (flg) {
                    write.setText("完成");
                    mEnterprise_rl_bottom.setVisibility(View.VISIBLE);
                    mEnterpriseAdapter.Update(true);
                    flg = false;
                } else if (flg == false) {
                    write.setText("编辑");
                    mEnterprise_rl_bottom.setVisibility(View.GONE);
                    mEnterpriseAdapter.Update(false);
                    flg = true;
                }
            }
        });
    }

    /**
     * 当有数据时隐藏空布局
     */
    public void goT() {
        // Called when a fetch returns data. It shows the list and enables the edit button.
        mInformation_rl_gaddr.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
        write.setEnabled(true);


    }

    /**
     * 当没有数据时隐藏listview
     */
    public void goN() {
        // Called when the list is empty. It also hides the delete bar, so no delete controls stay
        // visible without rows.
        mInformation_rl_gaddr.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
        write.setEnabled(false);
        mEnterprise_rl_bottom.setVisibility(View.GONE);

    }


}
