/*
 * Shows a paged list of enterprise entries from the aggregation endpoint, with a keyword search
 * and a category picker dialog that each replace the list. onCreate builds the views and then
 * initData loads the first page. setData binds mEnterproseEntity's list to a new adapter and
 * installs a scroll listener; when the list comes to rest on its last row, that listener requests
 * the next page and appends it. The flag isAadd gates those page requests, and TYPE together with
 * cid or searchKeyword decides which query the next page sends. Tapping a row opens WebActivity
 * for that entry.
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

import com.adapter.DialogItemAdapter;
import com.adapter.EnterprisesAdapter;
import com.alibaba.fastjson.JSON;
import com.base.BaseActivity;
import com.common.Http;
import com.common.Token;
import com.common.Until;
import com.entity.DialogItemEntity;
import com.entity.EnterproseEntity;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.unionapp.shdj.R;

public class Aenterprise extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Holds the rows on screen. Fresh loads replace the whole object and then call setData to
     * rebind; page loads append to its list and notify the adapter.
     */
    private EnterproseEntity mEnterproseEntity = new EnterproseEntity();
    /**
     * Its list lines up position for position with the rows of listviewitem, so a tapped dialog
     * row maps straight to a category id.
     */
    private DialogItemEntity dialogItemEntity = new DialogItemEntity();                                                           // 所有分类信息
    private ListView listView;
    private EnterprisesAdapter adapter;
    /**
     * Built once in initView and reused for every category pick; listviewitem is the list inside
     * its inflated layout.
     */
    private Dialog menuShowDialog;
    private ListView listviewitem;
    private DialogItemAdapter itemAdapter;

    private EditText et_s;
    private Button btn_s;
    private ImageView img_s;
    // 获取点击时候的搜索数据
    private  String searchKeyword;

    /**
     * Set to false just before a page request and back to true only when a load returns rows. A
     * failed page, a non-1 status or an empty page leaves it false, so paging stays stopped until
     * a new first page loads.
     */
    private boolean isAadd = false;                                                            // 是否可以加载下一页，防止重复加载请求
    /**
     * setData resets it to 1 and each scroll trigger increments it before requesting. The first
     * trigger therefore asks for page=2, for example "...?ID=4&page=2&cid=" plus cid.
     */
    private int page = 1;// 页数
    /**
     * Chooses the URL the scroll loader builds: 1 pages the list of the picked category (all when
     * none), 2 pages by searchKeyword. Only a keyword search that returns results sets it to 2. A
     * category pick sets it back to 1.
     */
    private int TYPE=1;
    /**
     * Empty until a category is picked. TYPE 1 page URLs append it even when empty, which ends the
     * URL with "&cid=".
     */
    private String cid="";
    /**
     * initView must run before initData, because the load callback reaches listView through
     * setData.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aenterprise);
        initView();
        initData();
    }

    /**
     * Wires the search button and the category icon to onClick. It inflates menu_dialog_layout
     * into menuShowDialog at full width and content height.
     */
    private void initView() {
        et_s=(EditText)findViewById(R.id.aet_searchp);
        btn_s=(Button)findViewById(R.id.abtn_sp);
        img_s=(ImageView)findViewById(R.id.apright);
        btn_s.setOnClickListener(this);
        img_s.setOnClickListener(this);
        listView=(ListView)findViewById(R.id.alistviewthree);
        //dialog
        View view = getLayoutInflater().inflate(R.layout.menu_dialog_layout, null);
        menuShowDialog = new Dialog(this, R.style.Dialog);
        menuShowDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT)); // 设置布局
        listviewitem = (ListView) view.findViewById(R.id.dialog_listviews);
    }

    /**
     * Loads the first unfiltered page. Unlike the search and category loads, it does not read the
     * status field: a non-null parsed list is enough to bind it and enable paging.
     */
    private void initData() {
        String url = "apps/index/company/sign/aggregation/?ID=4"; // geting the data url and the parameter
        RequestParams req = new RequestParams();
        Http.get(url, req, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                mEnterproseEntity = JSON.parseObject(responseString, EnterproseEntity.class);
                if (mEnterproseEntity.getList() != null) {
                    setData();
                    isAadd = true;
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Toast("数据访问失败！");
            }
        });
    }

    //push the data to Adapter
    private void setData() {
        // Every caller has just replaced mEnterproseEntity with a fresh first page, so the page
        // count restarts.
        page = 1;
        // A new adapter is created over the newly parsed list, so the rows shown match the object
        // that page loads will later append to.
        adapter = new EnterprisesAdapter(Aenterprise.this, mEnterproseEntity.getList());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        //listens the list view scrol
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Fires only when scrolling stops on the last row. For example, with 20 rows it fires
            // when getLastVisiblePosition() is 19.
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //加载更多功能的代码
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE&& view.getLastVisiblePosition() == view.getCount() - 1) {
                    if (isAadd) {
                        isAadd = false;
                        page++;
                        String url =null;
                        RequestParams req = new RequestParams();
                        // TYPE 1 pages the current category, with cid possibly empty. TYPE 2 drops
                        // cid and sends the saved keyword as a request parameter instead.
                        if (TYPE==1){
                            url = "apps/index/company/sign/aggregation/?ID=4"+ "&page=" + page + "&cid=" + cid; // geting the data url and the parameter
                        }else if(TYPE==2){
                            url = "apps/index/company/sign/aggregation/?ID=4"+ "&page=" + page; // geting the data url and the parameter
                            req.put("keyword", searchKeyword);
                        }
                        Http.get(url, req, new TextHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                                try {
                                    // A missing status or list key throws JSONException. That
                                    // exception is caught, so isAadd stays false and paging halts.
                                    JSONObject jsonObject = new JSONObject(responseString);
                                    int code = jsonObject.getInt("status");
                                    if (code == 1) {
                                        String listsize = jsonObject.getString("list");
                                        // An empty "list" string means the server has no more
                                        // rows. The toast is shown and isAadd is left false, so
                                        // later scrolls send no more requests.
                                        if (listsize.length() < 1) {
                                            Toast("没有数据了哦！");
                                        } else {
                                            EnterproseEntity pageentity = JSON.parseObject(responseString, EnterproseEntity.class);
                                            // Only the new page's rows are added to the existing
                                            // list; re-enabling isAadd then lets the next scroll
                                            // fetch one page further.
                                            mEnterproseEntity.getList().addAll(
                                                    pageentity.getList());
                                            adapter.notifyDataSetChanged();
                                            isAadd = true;
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            @Override
                            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                Toast("数据访问失败！");

                            }
                        });
                    }
                }
            }
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    // on the listview item click listener
    public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
        // The position indexes mEnterproseEntity's list directly, the same list setData handed to
        // the adapter. WebActivity receives the row's url and name, the stored token as uuid, and
        // type "3".
        String url = mEnterproseEntity.getList().get(position).getUrl();
        String name= mEnterproseEntity.getList().get(position).getName();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("uuid", Token.get(getApplicationContext()));
        bundle.putString("title", name);
        bundle.putString("type", "3");
        StartActivity(WebActivity.class, bundle);
    }

    @Override
    public void onClick(View v) {
        // Two independent branches: the search button runs a keyword load, and the category icon
        // opens the category dialog.
        int id=v.getId();
        if(id==R.id.abtn_sp){
            Until.isKeyboard(context, et_s);
            // Old rows are cleared at once so they do not stay on screen while the search request
            // runs.
            if(mEnterproseEntity.getList()!=null&&mEnterproseEntity.getList().size()>0){
                mEnterproseEntity.getList().clear();
                adapter.notifyDataSetChanged();
            }
            // The keyword is kept in a field because TYPE 2 page loads must resend it.
            searchKeyword=et_s.getText().toString().trim();
            String url = "apps/index/company/sign/aggregation/?ID=4"; // geting the data url and the parameter
            RequestParams req = new RequestParams();
            req.put("keyword", searchKeyword);
            Http.get(url, req, new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseString);
                        int code = jsonObject.getInt("status");
                        if (code == 1) {
                            String listsize = jsonObject.getString("list");
                            // A search with no results hides the list view instead of showing an
                            // empty one.
                            if (listsize.length() < 1) {
                                Toast("没有数据了哦！");
                                listView.setVisibility(View.GONE);
                            } else {
                                listView.setVisibility(View.VISIBLE);
                                // TYPE switches to 2 only when the search returns rows. With no
                                // results, TYPE keeps its earlier value.
                                TYPE=2;
                                mEnterproseEntity = JSON.parseObject(responseString, EnterproseEntity.class);
                                setData();
                                // setData has already reset page to 1, so this re-enables paging
                                // from page 2 of the keyword results.
                                isAadd = true;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    Toast("数据访问失败！");
                }
            });

        }
        // First fetches the category list, then fills and shows the dialog, and only then attaches
        // the handler for picking a category.
        if(id==R.id.apright){
            String url = "apps/index/companyCategory/sign/aggregation/"; // geting the data url and the parameter
            RequestParams req = new RequestParams();
            Http.get(url, req, new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseString);
                        int code = jsonObject.getInt("status");
                        if (code == 1) {
                            String listsize = jsonObject.getString("list");
                            if (listsize.length() < 1) {
                                Toast("没有数据了哦！");
                            } else {
                                dialogItemEntity = JSON.parseObject(responseString, DialogItemEntity.class);
                                itemAdapter = new DialogItemAdapter(getApplicationContext(), dialogItemEntity.getList());
                                listviewitem.setAdapter(itemAdapter);
                                showDialog();
                                // A pick clears the current rows and switches to category paging
                                // (TYPE 1). It takes cid from the tapped position and loads page
                                // one of that category.
                                listviewitem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
                                        if (mEnterproseEntity.getList() != null) {
                                            mEnterproseEntity.getList().clear();
                                            adapter.notifyDataSetChanged();
                                        }
                                        TYPE = 1;
                                        cid = dialogItemEntity.getList().get(position).getId();
                                        // The first page omits the page parameter; later pages add
                                        // "&page=" and the same cid through the scroll loader.
                                        String url = "apps/index/company/sign/aggregation/?ID=4"+ "&cid=" + cid; // geting the data url and the parameter
                                        RequestParams req = new RequestParams();
                                        Http.get(url, req, new TextHttpResponseHandler() {
                                            @Override
                                            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                                                try {
                                                    JSONObject jsonObject = new JSONObject(responseString);
                                                    int code = jsonObject.getInt("status");
                                                    if (code == 1) {
                                                        String listsize = jsonObject.getString("list");
                                                        if (listsize.length() < 1) {
                                                            Toast("没有数据了哦！");
                                                            // An empty category hides the list, mirroring the
                                                            // search branch.
                                                            listView.setVisibility(View.GONE);
                                                        } else {
                                                            listView.setVisibility(View.VISIBLE);
                                                            mEnterproseEntity = JSON.parseObject(responseString, EnterproseEntity.class);
                                                            setData();
                                                            isAadd = true;
                                                        }
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                // Runs after any successful response, whatever its
                                                // status or parse result. On onFailure the dialog
                                                // stays open, so the user can pick again.
                                                menuShowDialog.dismiss();
                                            }
                                            @Override
                                            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                                Toast("数据访问失败！");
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
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    Toast("数据访问失败！");
                }
            });
        }
    }

    // 显示dialog
    private void showDialog() {
        // The window is anchored at offset 0,0 with full width and content height, using the
        // Dialog_animstyle animation. A touch outside the dialog dismisses it.
        Window window = menuShowDialog.getWindow();
        window.setWindowAnimations(R.style.Dialog_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = 0;
        // 以下这两句是为了保证按钮可以水平满屏
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // 设置显示位置
        menuShowDialog.onWindowAttributesChanged(wl);
        menuShowDialog.setCanceledOnTouchOutside(true);
        menuShowDialog.show();

    }
}
