/*
 * Shows the user's information favourites (type "1") with the same flow as the enterprise screen:
 * load, optional edit mode with select-all, server delete, and tap-to-open in WebActivity.
 * onCreate binds views, fetches, then attaches listeners, and the listeners rely on that order.
 * Each fetch with data parses the body into allCollectEntity and builds a new InformationAdapter,
 * whose static selection map, mDatas and mIds drive the select-all and delete handlers. Unlike the
 * enterprise screen, the delete callback only refetches through initDatas, and that refresh shows
 * the "删除成功！" toast and hides the delete bar.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.adapter.InformationAdapter;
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
 * 主要功能: 资讯收藏
 */

public class Activity_information_collect extends BaseActivity {
    private Button write = null; //编辑
    private Button mInformation_btn_gods = null; //去看看
    /**
     * True means not in edit mode. The edit button toggles it, and a successful delete resets it
     * to true.
     */
    private Boolean flg = true; //编辑监听
    private ListView mListView = null; //ListView
    /**
     * Replaced on every successful parse. Item clicks read getList() by position, so it must match
     * the adapter's list.
     */
    private AllCollectEntity allCollectEntity = new AllCollectEntity(); //封装的实体bean
    /**
     * Null until a list fetch returns data. The edit and select-all handlers use it directly.
     */
    public InformationAdapter mInformationAdapter; //适配器
    private RelativeLayout mInformation_rl_gaddr = null; //去看看按钮布局
    private LinearLayout mInformation_rl_bottom = null; //底部布局
    private FilletButton mInformation_del_btn; //删除收藏控件
    private CheckBox mCheckBox = null; //全选的CheckBox
    /**
     * Set only by the select-all box. Combined with an all-true selection map, it makes the delete
     * send every aid.
     */
    private boolean isDelCheckedAllId = false; //是否删除全部


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information_collect); //设置布局文件
        initView(); //初始化控件
        initData(); //初始化默认数据
        initListener(); //初始化事件
    }


    /**
     * 全部点击事件
     */
    private void initListener() {

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            // Opens the favourite at this position of allCollectEntity's list, passing url, token,
            // title and type "1" to WebActivity.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                /**
                 * 点击listview 跳转到详情页
                 */
                String url = allCollectEntity.getList().get(position).getUrl();
                String uuid = Token.get(Activity_information_collect.this.getApplicationContext());
                String title = allCollectEntity.getList().get(position).getTitle();
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                bundle.putString("uuid", uuid);
                bundle.putString("title", title);
                bundle.putString("type", "1");
                Intent intent = new Intent(Activity_information_collect.this.getApplicationContext(), WebActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);

            }
        });
        /**
         * 全选的CheckBox的点击事件
         */
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Rewrites keys 0 to size-1 of the adapter's static map. With 4 rows, all four
                // positions become true or false.
                if (mCheckBox.isChecked()) {
                    isDelCheckedAllId = true;
                    for (int i = 0; i < InformationAdapter.getIsSelected().size(); i++) {
                        InformationAdapter.getIsSelected().put(i, true);
                    }
                } else {
                    isDelCheckedAllId = false;
                    for (int i = 0; i < InformationAdapter.getIsSelected().size(); i++) {
                        InformationAdapter.getIsSelected().put(i, false);
                    }
                }
                // Redraws the rows so each row checkbox follows the map.
                mInformationAdapter.notifyDataSetChanged();
            }

        });

        /**
         * 删除按钮的点击事件
         */
        mInformation_del_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collects the aid of every row in the adapter's static mDatas, used only when
                // everything is selected.
                List<String> CheckedAllId = new ArrayList();
                /**
                 * 全选的集合
                 */
                for (AllCollectEntity.ListEntity listEntity : InformationAdapter.mDatas) {
                    CheckedAllId.add(listEntity.getAid()); //添加进集合
                }
                /**
                 * 从LIST的第一个开始循环
                 */
                for (int i = 0; i < InformationAdapter.getIsSelected().size(); i++) {
                    if (InformationAdapter.getIsSelected().get(i)) {

                        // Delete endpoint: the token goes in the URL, and ids and type go as
                        // parameters.
                        final String url = "apps/member/favoriteDel/sign/aggregation/?uuid=";
                        RequestParams req = new RequestParams();
                        // With select-all on and no row un-ticked, every row's aid is sent.
                        // Otherwise the ids are whatever InformationAdapter.mIds holds at click time.
                        if (isDelCheckedAllId && !InformationAdapter.getIsSelected().containsValue(false)) {

                            req.put("ids", CheckedAllId); //删除全部ID

                        } else {
                            req.put("ids", InformationAdapter.mIds);  //删除LIST里的ID

                        }

                        // Category code "1", matching the list request and item clicks on this
                        // screen.
                        req.put("type", "1"); //资讯收藏的type类型
                        Http.get(url + Token.get(Activity_information_collect.this.context),
                                req,
                                new TextHttpResponseHandler() {
                                    @Override
                                    public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

                                    }

                                    @Override
                                    public void onSuccess(int i, Header[] headers, String s) {

                                        // No toast here. The success message comes from initDatas
                                        // when the refreshed list still has data.
                                        InformationAdapter.mDatas.remove(InformationAdapter.mDatas);
                                        mInformationAdapter.notifyDataSetChanged();
                                        // Refetch. If the list is now empty, goN shows the empty
                                        // view and hides the delete bar.
                                        initDatas(); //刷新数据
                                        // Resets the edit label and flag. The bar itself is hidden
                                        // by the refresh callback.
                                        write.setText("编辑");
                                        flg = true;
                                    }
                                });
                        break;
                    }

                }
            }
        });
    }


    /**
     * 加载默认数据
     */
    private void initData() {
        final String url = "apps/member/collect/sign/aggregation/?uuid=";
        RequestParams requestParams = new RequestParams();
        final String types = "1";

        // The list request puts type in the query string. A non-1 status or a JSONException leaves
        // the screen unchanged.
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
                        // Shows the raw response body as a toast before anything is parsed.
                        Toast(s.toString());
                        String message = jsonObject.getString("list");
                        // An empty "list" text switches to the empty view. Any other content is
                        // parsed.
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
                            mInformationAdapter = new InformationAdapter(Activity_information_collect.this, allCollectEntity.getList());
                            mListView.setAdapter(mInformationAdapter);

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

        final String url = "apps/member/collect/sign/aggregation/?uuid=";
        RequestParams requestParams = new RequestParams();
        final String types = "1";

        // Same request as initData, run after a delete. On data it also hides the delete bar and
        // shows the deletion toast.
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
                        Toast(s.toString());
                        String message = jsonObject.getString("list");
                        if (message.length() < 1) {
                            Toast("没有数据了哦！");
                            goN();
                        } else {
                            Toast("删除成功！");
                            goT();
                            // Hides the delete bar here because the delete callback does not. This
                            // matters only when rows remain, since goN covers the empty case.
                            mInformation_rl_bottom.setVisibility(View.GONE);
                            /**
                             * 解析数据
                             */
                            allCollectEntity = JSON.parseObject(s, AllCollectEntity.class);
                            mInformationAdapter = new InformationAdapter(Activity_information_collect.this, allCollectEntity.getList());
                            mListView.setAdapter(mInformationAdapter);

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
        // toolbar comes from BaseActivity. Its navigation icon closes the screen.
        toolbar = (Toolbar) findViewById(R.id.toolbarss);
        toolbar.setTitle("资讯收藏");
        toolbar.setTitleTextColor(getResources().getColor(R.color.app_light));
        toolbar.setBackgroundColor(Color.parseColor(Constant.COLOR_BAR));
        toolbar.setNavigationIcon(R.mipmap.right_too);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        write = (Button) findViewById(R.id.writes); //编辑按钮
        mListView = (ListView) findViewById(R.id.information_collect_listview); //listview
        mInformation_rl_gaddr = (RelativeLayout) findViewById(R.id.information_rl_gaddr);
        mInformation_rl_bottom = (LinearLayout) findViewById(R.id.information_rl_bottom);
        mInformation_del_btn = (FilletButton) findViewById(R.id.information_del_btn);
        mInformation_btn_gods = (Button) findViewById(R.id.information_btn_gods);
        /**
         * 去看看点击事件
         */
        mInformation_btn_gods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From the empty view, opens ActivityZixun through the BaseActivity helper.
                StartActivity(ActivityZixun.class);
            }
        });
        mCheckBox = (CheckBox) findViewById(R.id.information_cb_all);
        /**
         * 编辑按钮的点击事件
         */
        write.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entering edit mode shows the bottom bar and calls Update(true), then redraws.
                // This needs mInformationAdapter to exist, and goN disables the button when there
                // is no data.
                if (flg) {
                    write.setText("完成");
                    flg = false;
                    mInformation_rl_bottom.setVisibility(View.VISIBLE);
                    mInformationAdapter.Update(true);
                    mInformationAdapter.notifyDataSetChanged();
                } else if (flg == false) {
                    // Leaving edit mode hides the bar, calls Update(false) and redraws the rows.
                    write.setText("编辑");
                    mInformation_rl_bottom.setVisibility(View.GONE);
                    mInformationAdapter.Update(false);
                    /**
                     * 刷新数据
                     */

                    mInformationAdapter.notifyDataSetChanged();
                    flg = true;
                }
            }
        });
    }

    /**
     * 刷新数据
     */
    private void dataChanged() {
        mInformationAdapter.notifyDataSetChanged();
    }

    /**
     * 当有数据时隐藏空布局
     */
    public void goT() {
        // Used when a fetch returns data. It shows the list and enables editing.
        mInformation_rl_gaddr.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
        write.setEnabled(true);

    }

    /**
     * 当没有数据时隐藏listview
     */
    public void goN() {
        // Used when the list is empty. It disables editing and hides the delete bar so no delete
        // controls remain.
        mInformation_rl_gaddr.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
        write.setEnabled(false);
        mInformation_rl_bottom.setVisibility(View.GONE);

    }


}
