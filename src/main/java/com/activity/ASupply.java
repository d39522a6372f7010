/*
 * Shows a paged list of supply entries from the aggregation endpoint and lets the user narrow it
 * by title search or by a category picked from a dialog. initData loads the first page at start. A
 * search or category pick replaces mAsupplyEntity and calls setData, which rebuilds the adapter,
 * resets page and attaches the scroll listener that appends further pages. TYPE, together with cid
 * or drs, records which query later pages repeat, and isAadd keeps paging to one request at a
 * time. Tapping an entry opens ProductDetail with its id and the stored token.
 */
package com.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.MyApplication;
import com.adapter.DialogItemAdapter;
import com.adapter.SupplyAdapter;
import com.alibaba.fastjson.JSON;
import com.base.BaseActivity;
import com.common.Http;
import com.common.Token;
import com.common.Until;
import com.entity.AsupplyEntity;
import com.entity.DialogItemEntity;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.unionapp.shdj.R;

/**
 * Serves as its own click listener for the search button and category icon, and as the item
 * listener for the supply list.
 */
public class ASupply extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
    private AsupplyEntity mAsupplyEntity=new AsupplyEntity();
    private DialogItemEntity dialogItemEntity=new DialogItemEntity();
    private SupplyAdapter adapter;
    private DialogItemAdapter itemAdapter;
    private EditText et_s;//搜索编辑框
    private Button btn_s;//搜索按钮
    private ImageView img_s;//点击事件
    private ListView listView;//列表
private Dialog menuShowDialog;
   private ListView listviewitem;
    /**
     * Last trimmed search text, sent again as the title parameter on every later page of that
     * search.
     */
    private String drs;
    /**
     * True only while another page may be requested; it starts false, so scrolling asks for
     * nothing before a first list has arrived.
     */
    private boolean isAadd=false;
    /**
     * Number of the last page loaded for the current query; scroll paging asks for page+1.
     */
    private int page=1;
    /**
     * 1 for the unfiltered or category listing, 2 for a title search; set by the last search or
     * pick that returned rows.
     */
    private int TYPE=1;
    /**
     * Id of the picked category; it stays empty until a pick, so unfiltered page URLs carry an
     * empty cid.
     */
    private String cid="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_asupply);
        MyApplication.getInstance().addActivity(this);
        // initView runs first because the reply handlers started by initData use listView, which
        // it looks up.
        initView();
        initData();
    }

    private void initView() {
        et_s=(EditText)findViewById(R.id.asupply_et_searchp);
        btn_s=(Button)findViewById(R.id.asupply_btn_sp);
        img_s=(ImageView)findViewById(R.id.asupply_pright);
        btn_s.setOnClickListener(this);
        img_s.setOnClickListener(this);
        listView=(ListView)findViewById(R.id.asupply_listviewthree);
        // The category dialog and its list are built once here; later opens only swap that list's
        // adapter.
        View view=getLayoutInflater().inflate(R.layout.menu_dialog_layout, null);
        menuShowDialog = new Dialog(this,R.style.Dialog);
        menuShowDialog.setContentView(view, new ViewGroup.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT));
        listviewitem=(ListView)view.findViewById(R.id.dialog_listviews);
    }

    private void initData() {
        String url="apps/index/supply/sign/aggregation/";
        RequestParams params=new RequestParams();
        Http.get(url,params,new TextHttpResponseHandler(){
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                Toast("数据访问失败！");
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                // The first reply is parsed without checking status; the list is shown, and paging
                // enabled, only when it carries a list.
                mAsupplyEntity= JSON.parseObject(s,AsupplyEntity.class);
                if(mAsupplyEntity.getList()!=null){
                    setData();
                    isAadd=true;
                }
            }
        });

    }

    private void setData() {
        // Each new result set starts again from page 1, so the next scroll asks for page 2 of that
        // query.
        page=1;
        adapter=new SupplyAdapter(this,mAsupplyEntity.getList());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Each call replaces the previous scroll listener. It reads TYPE, cid, drs and page when
        // it fires, so it follows whatever query was set last.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //当滑动到页尾时加载下一页
                if(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE&&
                        view.getLastVisiblePosition()==view.getCount()-1&&isAadd){
                    // Cleared before the request so further idle events at the bottom do not start
                    // a second load of the same page. It is set back to true when a non-empty page
                    // arrives, or with page stepped back after a failure or a non-1 status; after
                    // an empty list no more pages are requested.
                    isAadd=false;
                    page+=1;
                    String url=null;
                    RequestParams params=new RequestParams();
                    // TYPE 1 pages through the picked category (all when none). TYPE 2 repeats the last title
                    // search (drs) on every page.
                    if(TYPE==1){
                        // For example, with page 3 and cid 7 this requests
                        // "...aggregation/?page=3&cid=7".
                        url="apps/index/supply/sign/aggregation/?page="+page+"&cid="+cid;
                    }else if(TYPE==2){
                        url="apps/index/supply/sign/aggregation/?page="+page;
                        params.put("title",drs);
                    }
                    Http.get(url,params,new TextHttpResponseHandler(){
                        @Override
                        public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                            Toast("数据访问失败！");
                            // Stepping page back makes the next scroll retry the same page number
                            // instead of skipping one.
                            page-=1;
                            isAadd=true;
                        }

                        @Override
                        public void onSuccess(int i, Header[] headers, String s) {
                            try {
                                JSONObject jsonObject=new JSONObject(s);
                                int code=jsonObject.getInt("status");
                                if(code==1){
                                    String listsize=jsonObject.getString("list");
                                    if(listsize.length()<1){
                                        Toast("没有数据了哦！");
                                    }else{
                                        AsupplyEntity pageentity = JSON.parseObject(s,AsupplyEntity.class);
                                        // New entries are appended to the list already shown, and
                                        // the adapter is told to redraw.
                                        mAsupplyEntity.getList().addAll(pageentity.getList());
                                        adapter.notifyDataSetChanged();
                                        isAadd=true;
                                    }
                                }else{
                                    // A reply whose status is not 1 is treated like a failure: the
                                    // page number is given back and paging is allowed again.
                                    page-=1;
                                    isAadd=true;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    });
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        int id =v.getId();
        if(id==R.id.asupply_btn_sp){
            Until.isKeyboard(context, et_s);
            // The old rows are cleared at once, so they are not shown while the search request
            // runs.
            if(mAsupplyEntity.getList()!=null&&mAsupplyEntity.getList().size()>0){
                mAsupplyEntity.getList().clear();
                adapter.notifyDataSetChanged();
            }
            // drs is stored here so later pages of this search send the same title.
            drs=et_s.getText().toString().trim();
            // The typed text goes as a request parameter, which the HTTP client escapes, e.g. "a b&c"
            // becomes "a+b%26c", so spaces or '&' cannot break the query string.
            String url="apps/index/supply/sign/aggregation/";
            RequestParams params=new RequestParams();
            params.put("title",drs);
            Http.get(url,params,new TextHttpResponseHandler(){
                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                    Toast("数据访问失败！");
                }

                @Override
                public void onSuccess(int i, Header[] headers, String s) {
                    try {
                        JSONObject jsonObject=new JSONObject(s);
                        int code=jsonObject.getInt("status");
                        if(code==1){
                            String listsize=jsonObject.getString("list");
                            if(listsize.length()<1){
                                Toast("没有数据了哦！");
                                // A search with no rows hides the list and leaves TYPE, drs-based
                                // paging and the adapter as they were.
                                listView.setVisibility(View.GONE);
                            }else{
                                listView.setVisibility(View.VISIBLE);
                                // TYPE becomes 2 only when the search returns rows, before
                                // setData, so the new scroll listener pages by title.
                                TYPE=2;
                                mAsupplyEntity= JSON.parseObject(s,AsupplyEntity.class);
                                setData();
                                // Paging is enabled again for the new result set; setData itself
                                // leaves isAadd unchanged.
                                isAadd=true;
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });
        }

        if(id==R.id.asupply_pright){
            // The category list is fetched again on each tap of the icon, and the dialog opens
            // only once it has arrived.
            String url="apps/index/productCategory/sign/aggregation/";
            RequestParams params=new RequestParams();
            Http.get(url,params,new TextHttpResponseHandler(){
                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                    Toast("数据访问失败！");
                }

                @Override
                public void onSuccess(int i, Header[] headers, String s) {
                    try {
                        JSONObject jsonObject=new JSONObject(s);
                        int code=jsonObject.getInt("status");
                        if(code==1){
                            String listsize=jsonObject.getString("list");
                            if(listsize.length()<1){
                                Toast("没有数据了哦！");
                            }else{
                                dialogItemEntity= JSON.parseObject(s,DialogItemEntity.class);
                                // The dialog list gets a new adapter each time, built from the
                                // freshly parsed categories.
                                itemAdapter=new DialogItemAdapter(getApplicationContext(),dialogItemEntity.getList());
                                listviewitem.setAdapter(itemAdapter);

                                showDialog();
                                listviewitem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        if(mAsupplyEntity.getList()!=null){
                                            mAsupplyEntity.getList().clear();//清空原有数据
                                            adapter.notifyDataSetChanged();
                                        }
                                        TYPE=1;
                                        // The tapped position indexes the category list behind the
                                        // dialog adapter, giving the id kept for later pages.
                                        cid=dialogItemEntity.getList().get(position).getId();
                                        // The first page of a category is requested without a page
                                        // number; scroll paging then continues from page 2 with
                                        // the same cid.
                                        String url="apps/index/supply/sign/aggregation/?cid="+cid;

                                        RequestParams params=new RequestParams();
                                        Http.get(url,params,new TextHttpResponseHandler(){
                                            @Override
                                            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                                                Toast("数据访问失败！");
                                            }

                                            @Override
                                            public void onSuccess(int i, Header[] headers, String s) {
                                                try {
                                                    JSONObject jsonObject=new JSONObject(s);
                                                    int code=jsonObject.getInt("status");
                                                    if(code==1){
                                                        String listsize=jsonObject.getString("list");
                                                        if(listsize.length()<1){
                                                            Toast("没有数据了哦！");
                                                            // An empty category hides the list; TYPE and cid are
                                                            // already switched, but paging stays as it was
                                                            // because setData is not called.
                                                            listView.setVisibility(View.GONE);
                                                        }else{
                                                            listView.setVisibility(View.VISIBLE);
                                                            mAsupplyEntity= JSON.parseObject(s,AsupplyEntity.class);
                                                            setData();
                                                            isAadd=true;
                                                        }
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                // The dialog is closed only when a reply arrives, so
                                                // after a failed request it stays open for another
                                                // pick.
                                                menuShowDialog.dismiss();
                                            }
                                        });
                                    }
                                });
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });

        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle=new Bundle();
        // The stored token is sent under the key "uuid" along with the entry id.
        bundle.putString("uuid", Token.get(getApplicationContext()));
        // The position indexes the current mAsupplyEntity list, the one passed to the adapter in
        // setData and extended by paging.
        bundle.putString("id",mAsupplyEntity.getList().get(position).getId());
        StartActivity(ProductDetail.class,bundle);
    }

    /**显示分类对话框
     */
    private void showDialog() {
        Window window = menuShowDialog.getWindow();
        // The animation style is set on the window each time before the dialog is shown.
        window.setWindowAnimations(R.style.Dialog_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        // The offset is reset to zero and the width set to full screen, so the dialog spans the
        // screen at the spot its window gravity gives.
        wl.x = 0;
        wl.y = 0;
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height =WindowManager.LayoutParams.WRAP_CONTENT;
        // Passing the edited attributes through onWindowAttributesChanged applies the size and
        // offset to the dialog window before it is shown.
        menuShowDialog.onWindowAttributesChanged(wl);
        // A touch outside the dialog closes it without changing the current list or query.
        menuShowDialog.setCanceledOnTouchOutside(true);
        menuShowDialog.show();

    }

}
