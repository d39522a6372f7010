/*
 * Shows the user's saved buy-request items (type 4) fetched from the server. The user can switch
 * into an edit mode to tick rows and delete them, and tapping a row opens it in WebActivity.
 * onCreate binds the views, requests the list, then attaches listeners. Each successful list
 * response is parsed into allCollectEntity and a fresh NeedsAdapter, while goT and goN switch
 * between the list and the empty-state panel. Row selection lives in NeedsAdapter's class-level
 * selection map and its mIds and mDatas, which the select-all checkbox and the delete button both
 * read.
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

import com.adapter.NeedsAdapter;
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

public class Acticity_need extends BaseActivity{
    private List<AllCollectEntity.ListEntity> mDatas;
    public NeedsAdapter mNeedsAdapter;//设置Adapter
    private Button write=null;
    /**
     * True while edit mode is off; the write button toggles it, and a successful delete sets it
     * back to true.
     */
    private Boolean flg=true;
    private ListView mListView=null;
    private LinearLayout mEnterprise_rl_bottom=null;
    /**
     * Replaced on every successful list response, so item-click positions index the same list the
     * current adapter was built from.
     */
    private AllCollectEntity allCollectEntity=new AllCollectEntity();//定义实体类
    private RelativeLayout mInformation_rl_gaddr=null;//没有数据时提示页面
    private Button mEnterprise_btn_gods=null;//发布信息
    private FilletButton mEnterprise_del_btn=null;//删除
    private CheckBox mCheckBox=null;//全选
    /**
     * Set only by the checkbox listener; at delete time it is combined with the selection map to
     * decide which id list to send.
     */
    private boolean isDelCheckedAllId=false;//是否全选
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acticity_need);
        // Views must be bound before the list callback calls goT or goN and before initListener
        // attaches listeners to them.
        initView();
        initData();
        initListener();
    }
    private void initListener() {
        /**
         * 全选/全不选
         */
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                // Overwrites every key from 0 to size-1, so the map is treated as keyed by row
                // position; with three rows, keys 0, 1 and 2 all become true or all become false.
                if ( mCheckBox.isChecked()){
                    isDelCheckedAllId=true;
                    for(int i=0;i<NeedsAdapter.getIsSelected().size();i++) {
                        NeedsAdapter.getIsSelected().put(i,true);//赋值
                    }
                }else {
                    isDelCheckedAllId=false;
                    for(int i=0;i<NeedsAdapter.getIsSelected().size();i++){
                        NeedsAdapter.getIsSelected().put(i,false);}//重新取消赋值
                }
                /**更新数据**/
                mNeedsAdapter.notifyDataSetChanged();
            }
        });
        /**
         * 删除
         */
        mEnterprise_del_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gathers the aid of every row in the adapter's class-level mDatas; this list is
                // sent only in the select-all case.
                List<String> CheckedAllId=new ArrayList<>();
                for (AllCollectEntity.ListEntity listEntity : NeedsAdapter.mDatas) {
                    CheckedAllId.add(listEntity.getAid());
                }
                /** 判断是否选中 */
                for(int i=0;i<NeedsAdapter.getIsSelected().size();i++){
                    if(NeedsAdapter. getIsSelected().get(i)==true) {
                         /*****删除*******/
                        String url= "apps/member/favoriteDel/sign/aggregation/?uuid="+ Token.get(Acticity_need.this.context);
                        RequestParams req = new RequestParams();
                         /** 判断全删还是非全部 **/
                        if (isDelCheckedAllId && !NeedsAdapter.getIsSelected().containsValue(false)) {
                            // Select-all with no row un-ticked sends the ids of every item; otherwise the adapter's own
                            // mIds list is sent.
                            req.put("ids",CheckedAllId);
                        }else {
                            req.put("ids", NeedsAdapter.mIds);
                        }

                        // Type 4 matches the type=4 used by the list query and passed to
                        // WebActivity.
                        req.put("type", "4");
                        Http.get(url, req, new TextHttpResponseHandler() {
                            @Override
                            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                            }

                            @Override
                            public void onSuccess(int i, Header[] headers, String s) {
                                // On success the list is fetched again through initDatas, which
                                // builds a new adapter; the bottom bar is hidden, the button text
                                // is reset and flg is set back to true, leaving edit mode.
                                Toast("删除成功!");
                                NeedsAdapter.mDatas.remove(NeedsAdapter.mDatas);
                                mNeedsAdapter.notifyDataSetChanged();
                                initDatas();
                                mEnterprise_rl_bottom.setVisibility(View.GONE);
                                write.setText("编辑");
                                flg=true;
                            }
                        });
                        // Stops the scan after one request, so a single delete call goes out
                        // however many rows are ticked.
                        break;
                    }
                }
            }
        });
        /**
         * 此处跳转到web用
         */
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes allCollectEntity's list, the same list that was handed to the
                // adapter, so the tapped row and the opened item match.
                String url=allCollectEntity.getList().get(position).getUrl();
                String title=allCollectEntity.getList().get(position).getTitle();
                Bundle bundle = new Bundle();
                bundle.putString("url",url);
                // The login token travels to the web page as uuid, along with type 4 so the page
                // knows the item kind.
                bundle.putString("uuid", Token.get(getApplicationContext()));
                bundle.putString("title",title);
                bundle.putString("type", "4");
                Intent intent = new Intent(getApplicationContext(), WebActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }
    /**
     * 初始化数据
     */
    private void initData() {

        mDatas = new ArrayList<>();
        // The token, type=4 and format=3 are placed in the URL itself, so the RequestParams object
        // stays empty.
        String url= "apps/member/collect/sign/aggregation/?uuid="+ Token.get(this)+"&type=4&format=3";
        RequestParams requestParams=new RequestParams();
        Http.get(url, requestParams, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                Toast("数据访问失败！");
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(s);
                    // A missing or non-integer status throws JSONException, which is only printed,
                    // and any status other than 1 leaves the views as they were.
                    int code= jsonObject.getInt("status");
                    if(code==1){
                        // The list value is read as text, and only an empty string switches to the
                        // empty-state panel.
                        String list=jsonObject.getString("list");
                        if(list.length()<1){
                            Toast("没有数据了哦！");
                            goN();
                        }else {
                            Toast("访问成功！");
                            goT();
                            // The whole response body is parsed with fastjson, not only the list
                            // field.
                            allCollectEntity=JSON.parseObject(s, AllCollectEntity.class);
                            mNeedsAdapter=new NeedsAdapter(Acticity_need.this,allCollectEntity.getList());
                            mListView.setAdapter(mNeedsAdapter);
                            mNeedsAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 删除再次查询
     */
    private void initDatas() {
        // Same request as initData but with no success toast, used to refresh the list after a
        // deletion.
        mDatas = new ArrayList<>();
        String url= "apps/member/collect/sign/aggregation/?uuid="+ Token.get(this)+"&type=4&format=3";
        RequestParams requestParams=new RequestParams();
        Http.get(url, requestParams, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                Toast("数据访问失败！");
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(s);
                    int code= jsonObject.getInt("status");
                    if(code==1){
                        String list=jsonObject.getString("list");
                        if(list.length()<1){
                            Toast("没有数据了哦！");
                            goN();
                        }else {
                            goT();
                            allCollectEntity=JSON.parseObject(s, AllCollectEntity.class);
                            mNeedsAdapter=new NeedsAdapter(Acticity_need.this,allCollectEntity.getList());
                            mListView.setAdapter(mNeedsAdapter);
                            mNeedsAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 控件初始化及监听
     */
    private void initView() {

        // toolbar is not declared in this class, so it comes from BaseActivity.
        toolbar = (Toolbar) findViewById(R.id.toolbarss);
        toolbar.setTitle("求购收藏");
        toolbar.setTitleTextColor(getResources().getColor(R.color.app_light));//设置标题颜色
        toolbar.setBackgroundColor(Color.parseColor(Constant.COLOR_BAR));
        toolbar.setNavigationIcon(R.mipmap.right_too);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        write=(Button)findViewById(R.id.writes);
        mListView=(ListView) findViewById(R.id.need_collect_listview);
        mEnterprise_rl_bottom=(LinearLayout) findViewById(R.id.need_rl_bottom);
        mInformation_rl_gaddr=(RelativeLayout) findViewById(R.id.need_rl_gaddr);
        mEnterprise_btn_gods=(Button)findViewById(R.id.need_btn_gods);
        mEnterprise_del_btn=(FilletButton) findViewById(R.id.need_del_btn);
        mCheckBox=(CheckBox) findViewById(R.id.need_cb_all);
        /**=================== 没有数据的提示 ===================================**/
        mEnterprise_btn_gods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the Aneed screen from the empty-state button.
                StartActivity(Aneed.class);//去发布页
            }
        });
        write.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click flips edit mode: Update passes the flag to the adapter and
                // notifyDataSetChanged redraws the rows so the change shows.
                if(flg==true){
                    write.setText("完成");
                    mEnterprise_rl_bottom.setVisibility(View.VISIBLE);
                    // mNeedsAdapter is assigned only in the list success callback, and goN
                    // disables this button when there is no data.
                    mNeedsAdapter.Update(true);
                    mNeedsAdapter.notifyDataSetChanged();
                    flg=false;
                }else if(flg==false){
                    write.setText("编辑");
                    mEnterprise_rl_bottom.setVisibility(View.GONE);
                    mNeedsAdapter.Update(false);
                    mNeedsAdapter.notifyDataSetChanged();
                    flg=true;
                }
            }
        });

    }
    /**
     * 有数据时显示
     */
    public void goT() {
        // Turns the edit button back on, which goN turns off.
        mInformation_rl_gaddr.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
        write.setEnabled(true);
    }
    /**
     * 没有数据时显示
     */
    public void goN(){
        mInformation_rl_gaddr.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
        write.setEnabled(false);
        // Also hides the delete bar, so it does not stay visible once the last item is gone.
        mEnterprise_rl_bottom.setVisibility(View.GONE);
    }

}
