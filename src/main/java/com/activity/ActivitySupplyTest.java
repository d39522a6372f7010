/*
 * Shows a list of supply items from the "apps/index/supply/sign/aggregation/" endpoint and lets
 * the user narrow it by a search title or by a category picked from a dialog. initData loads the
 * unfiltered first page, and onClick either runs a title search or fetches categories into a
 * dialog whose row tap reloads the list for that category. Every successful reload replaces
 * mAsupplyEntity and calls setData, which binds a new adapter and a scroll listener that appends
 * further pages. The fields page, TYPE, drs and cid decide which URL the next page comes from, and
 * isAadd gates when paging may run. Tapping a row opens ProductDetail with that row's id and the
 * stored token.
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

public class ActivitySupplyTest extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private EditText et_s;
    private Button btn_s;
    private ImageView img_s;
    private ListView listView;
    /**
     * Backs the list adapter: it is replaced wholesale by a new search, a new category or the
     * initial load, and paging appends to its list in place, so the adapter and this entity must
     * share the same list object.
     */
    private AsupplyEntity mAsupplyEntity = new AsupplyEntity();
    private SupplyAdapter adapter;
    private Dialog menuShowDialog;
    private ListView listviewitem;
    /**
     * Holds the categories last shown in the dialog; a tapped dialog row position indexes this
     * entity's list to find the category id.
     */
    private DialogItemEntity dialogItemEntity = new DialogItemEntity();
    private DialogItemAdapter itemAdapter;
    private boolean isAadd = false;
    /**
     * Number of the last page loaded for the current query; a fresh search or category load resets
     * it to 1, and each paging request advances it first.
     */
    private int page = 1;
    /**
     * 1 means category mode and 2 means search mode; starting at 1 lets the initial unfiltered
     * load page with an empty cid.
     */
    private int TYPE = 1;
    /**
     * Trimmed text of the last search, sent again as "title" on every page of that search.
     */
    private String drs;
    /**
     * Starts empty, so paging after the initial load asks for "...?page=2&cid=" with no category
     * value.
     */
    private String cid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_asupply);
        // The activity registers itself with the application object before any view or request
        // work starts.
        MyApplication.getInstance().addActivity(this);
        // Views must exist before initData runs, because its callback binds listView through
        // setData.
        initView();
        initData();
    }

    private void initView() {
        et_s = (EditText) findViewById(R.id.asupply_et_searchp);
        btn_s = (Button) findViewById(R.id.asupply_btn_sp);
        img_s = (ImageView) findViewById(R.id.asupply_pright);
        btn_s.setOnClickListener(this);
        img_s.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.asupply_listviewthree);
        // The category dialog's layout is inflated once here and reused; later category fetches
        // only swap the adapter on listviewitem.
        View view = getLayoutInflater().inflate(R.layout.menu_dialog_layout, null);
        menuShowDialog = new Dialog(ActivitySupplyTest.this, R.style.Dialog);
        // The dialog content spans the full width and wraps its height.
        menuShowDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        listviewitem = (ListView) view.findViewById(R.id.dialog_listviews);
    }

    private void initData() {
        // Sent without page, title or cid, so this asks for the first page of all supplies.
        String url = "apps/index/supply/sign/aggregation/";
        RequestParams params = new RequestParams();
        Http.get(url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Toast("数据访问失败！");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // The first load does not check "status"; whatever list fastjson maps from the
                // response is shown, and a reply without one leaves the screen empty.
                mAsupplyEntity = JSON.parseObject(responseString, AsupplyEntity.class);
                if (mAsupplyEntity.getList() != null) {
                    setData();
                    // Paging becomes possible only after setData has built the adapter that later
                    // pages append through.
                    isAadd = true;
                }
            }
        });

    }

    private void setData() {
        // A new adapter is built on each reload. Setting the scroll listener again replaces the
        // previous one, so only one paging listener is active at a time.
        adapter = new SupplyAdapter(ActivitySupplyTest.this, mAsupplyEntity.getList());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The next page is requested only when scrolling has
                // stopped with the last row visible, not on every scroll step.
                if (scrollState == SCROLL_STATE_IDLE) {
                    // With 20 rows, getCount() - 1 is 19, so a page is requested only when row 19
                    // is the last one visible.
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        // isAadd guards paging: it is cleared before a page request and set again
                        // when a non-empty page has been appended, or on HTTP failure or a non-1
                        // status. On an empty list or a parse error it stays false, so no further
                        // page is requested until a new search, category or initial load succeeds.
                        if (isAadd) {
                            isAadd = false;
                            // page is advanced before the request and is rolled back if the
                            // request fails.
                            page++;
                            // If TYPE held any value other than 1 or 2, url would stay null. The
                            // shown code only ever assigns 1 or 2.
                            String url = null;
                            RequestParams params = new RequestParams();
                            // The paging URL depends only on TYPE: 1 pages the picked category (all
                            // when none), 2 repeats the last search title held in drs.
                            if (TYPE == 1) {
                                url = "apps/index/supply/sign/aggregation/?page=" + page + "&cid=" + cid;
                            } else if (TYPE == 2) {
                                url = "apps/index/supply/sign/aggregation/?page=" + page;
                                params.put("title", drs);
                            }
                            Http.get(url, params, new TextHttpResponseHandler() {
                                @Override
                                public void onFailure(int statusCode, Header[] headers, String responseString,
                                        Throwable throwable) {
                                    Toast("数据访问失败！");
                                    // Undoing the page++ makes the next scroll to the end retry
                                    // the same page number.
                                    page--;
                                    isAadd = true;
                                }

                                @Override
                                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(responseString);
                                        // The reply must have an integer "status" and a "list"
                                        // field. If either is missing, a JSONException is logged
                                        // and isAadd stays false.
                                        int code = jsonObject.getInt("status");
                                        if (code == 1) {
                                            String listsize = jsonObject.getString("list");
                                            // An empty string form of "list" counts as no more
                                            // data: a toast is shown, page keeps its advanced
                                            // value, and isAadd stays false.
                                            if (listsize.length() < 1) {
                                                Toast("没有数据了哦！");
                                            } else {
                                                // The reply is parsed a second time with fastjson so
                                                // that its rows come out as the same entity type as
                                                // the list already shown.
                                                AsupplyEntity pageentity = JSON.parseObject(responseString, AsupplyEntity.class);
                                                // Appending to the list the adapter already holds,
                                                // then notifying it, keeps the scroll position
                                                // instead of rebuilding the list.
                                                mAsupplyEntity.getList().addAll(pageentity.getList());
                                                adapter.notifyDataSetChanged();
                                                isAadd = true;
                                            }
                                        } else {
                                            // Any status other than 1 is treated like a failed
                                            // request: the page number is rolled back and paging
                                            // is re-enabled.
                                            page--;
                                            isAadd = true;
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.asupply_btn_sp:
                Until.isKeyboard(context, et_s);
                // The shown list is emptied in place right away, so old rows disappear before the
                // search reply arrives. The null check covers a screen whose initial load gave no
                // list.
                if (mAsupplyEntity.getList() != null && mAsupplyEntity.getList().size() > 0) {
                    mAsupplyEntity.getList().clear();
                    adapter.notifyDataSetChanged();
                }
                // drs is saved before the request, because paging in search mode reuses it.
                drs = et_s.getText().toString().trim();
                String url = "apps/index/supply/sign/aggregation/";
                RequestParams params = new RequestParams();
                // The first page of a search carries only the title. Later pages add "?page=n" to
                // the same path.
                params.put("title", drs);
                Http.get(url, params, new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        Toast("数据访问失败！");
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        try {
                            JSONObject jsonObject = new JSONObject(responseString);
                            int code = jsonObject.getInt("status");
                            // On a status other than 1, nothing further happens and the list stays
                            // cleared.
                            if (code == 1) {
                                String listsize = jsonObject.getString("list");
                                if (listsize.length() < 1) {
                                    Toast("没有数据了哦！");
                                    // An empty result hides the list view. TYPE and page keep
                                    // their old values.
                                    listView.setVisibility(View.GONE);
                                } else {
                                    listView.setVisibility(View.VISIBLE);
                                    // The screen switches to search mode only once the search has
                                    // returned rows, so later paging repeats this title.
                                    TYPE = 2;
                                    // a new search starts paging from its first page
                                    page = 1;
                                    mAsupplyEntity = JSON.parseObject(responseString, AsupplyEntity.class);
                                    setData();
                                    isAadd = true;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
            case R.id.asupply_pright:
                // Categories come from a separate endpoint. The dialog opens only when that reply
                // has status 1 and a non-empty "list".
                String urls = "apps/index/productCategory/sign/aggregation/";
                RequestParams paramss = new RequestParams();
                Http.get(urls, paramss, new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        Toast("数据访问失败！");
                    }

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
                                    dialogItemEntity = JSON.parseObject(responseString,
                                            DialogItemEntity.class);
                                    // The category adapter is built with the application context
                                    // rather than this activity.
                                    itemAdapter = new DialogItemAdapter(getApplicationContext(),
                                            dialogItemEntity.getList());
                                    listviewitem.setAdapter(itemAdapter);
                                    showDialog();
                                    listviewitem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                                            // Picking a category empties the shown list at once,
                                            // before the category reply arrives.
                                            if (mAsupplyEntity.getList() != null) {
                                                mAsupplyEntity.getList().clear();
                                                adapter.notifyDataSetChanged();
                                            }
                                            // TYPE and cid change as soon as a row is tapped,
                                            // before the reply, so paging afterwards uses the
                                            // picked category.
                                            TYPE = 1;
                                            cid = dialogItemEntity.getList().get(position)
                                                    .getId();
                                            // The first page of a category is requested by cid
                                            // alone. Paging later adds "page" in front of "cid".
                                            String url = "apps/index/supply/sign/aggregation/?cid="
                                                    + cid;
                                            RequestParams params = new RequestParams();
                                            Http.get(url, params, new TextHttpResponseHandler() {
                                                @Override
                                                public void onFailure(int statusCode, Header[] headers,
                                                        String responseString, Throwable throwable) {
                                                    Toast("数据访问失败！");
                                                }

                                                @Override
                                                public void onSuccess(int statusCode, Header[] headers,
                                                        String responseString) {
                                                    try {
                                                        JSONObject jsonObject = new JSONObject(responseString);
                                                        int code = jsonObject.getInt("status");
                                                        if (code == 1) {
                                                            String listsize = jsonObject
                                                                    .getString("list");
                                                            if (listsize.length() < 1) {
                                                                Toast("没有数据了哦！");
                                                                listView.setVisibility(View.GONE);
                                                            } else {
                                                                listView.setVisibility(View.VISIBLE);
                                                                // Resetting page here means the next scroll to the
                                                                // end asks for page 2 of the picked category.
                                                                page = 1;
                                                                mAsupplyEntity = JSON.parseObject(
                                                                        responseString, AsupplyEntity.class);
                                                                setData();
                                                                isAadd = true;
                                                            }
                                                        }
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                    // The dialog closes after any successful HTTP reply,
                                                    // including a non-1 status or a parse error. On a
                                                    // network failure it stays open so the user can pick
                                                    // again.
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
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        bundle.putString("uuid", Token.get(getApplicationContext()));
        // The tapped position indexes mAsupplyEntity's list directly, which matches the adapter
        // rows because the list has no header views.
        bundle.putString("id", mAsupplyEntity.getList().get(position).getId());
        // The product id and the token from Token.get are passed in a Bundle through
        // BaseActivity's StartActivity.
        StartActivity(ProductDetail.class, bundle);
    }

    private void showDialog() {
        // Each call restyles the single dialog built in initView, then shows it.
        Window dialogWindow = menuShowDialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.Dialog_animstyle); // 添加动画
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT; // 宽度
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT; // 高度
        // Passing the changed attributes through onWindowAttributesChanged applies the position
        // and the full-width size to the dialog's window.
        menuShowDialog.onWindowAttributesChanged(lp);
        // A touch outside the dialog closes it without picking a category, so the shown list and
        // TYPE stay unchanged.
        menuShowDialog.setCanceledOnTouchOutside(true);
        menuShowDialog.show();
    }
}
