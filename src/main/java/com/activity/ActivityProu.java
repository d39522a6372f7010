/*
 * Shows a product list fetched from the aggregation endpoint and lets the user narrow it by
 * category or by keyword. The list starts filtered by the category id passed in the intent. The
 * category icon fetches categories into a bottom dialog, and the search button sends a keyword
 * query. Every fresh load replaces producesEntity and calls setData, which resets paging.
 * Scrolling to the end then appends further pages, with a URL chosen by TYPE, isAll, cid and drs.
 * When the list is unfiltered, a header with four featured products taken from the response's
 * clist is shown above the rows. initView must run before any load, because loads write into the
 * header views it creates.
 */
package com.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.MyApplication;
import com.adapter.DialogItemAdapter;
import com.adapter.ProducesAdapter;
import com.alibaba.fastjson.JSON;
import com.base.BaseActivity;
import com.common.Http;
import com.common.Token;
import com.common.Until;
import com.entity.DialogItemEntity;
import com.entity.ProducesEntity;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.unionapp.shdj.R;

/**
 * Serves two kinds of taps: onItemClick handles rows of the product list, and onClick handles the
 * search button, the category icon and the four featured slots in the header.
 */
public class ActivityProu extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    private LinearLayout back;
    private EditText et_s;
    private Button btn_s;
    private ImageView img_s;
    private String drs;
    /**
     * Holds the instance most recently created, assigned in onCreate, so it can be reached without
     * a reference being passed around.
     */
    public static ActivityProu activityProu;
    private ListView listView;
    /**
     * Current result set. Each fresh load replaces it, and paging appends to its list, which is
     * the same list handed to the adapter in setData.
     */
    private ProducesEntity producesEntity = new ProducesEntity();
    /**
     * Reused for every category fetch. Its list is replaced each time with a new one that starts
     * with the synthetic "全部" entry.
     */
    private DialogItemEntity dialogItemEntity = new DialogItemEntity();

    private ProducesAdapter adapter;
    private ListView listviewitem;
    private DialogItemAdapter itemAdapter;
    private Dialog menuShowDialog;
    /**
     * Paging guard. It is true only after a list has been loaded, is cleared when a page request
     * is sent, and is set again once that page is appended or has failed. A second scroll stop
     * while a request is pending therefore sends nothing.
     */
    private boolean isAadd = false;
    /**
     * Number of the last page loaded, starting at 1. The pager increments it before sending a
     * request and decrements it when the request fails or returns a non-1 status, so a later
     * scroll retries the same page.
     */
    private int page = 1;
    /**
     * Browsing mode read by the pager: 1 means category browsing (cid or all), 2 means keyword
     * search using drs.
     */
    private int TYPE = 1;
    /**
     * Header view holding the four featured-product slots. It is added once to listView and stays
     * at position 0.
     */
    private View viewsLv;
    private ListView listViews;
    private LinearLayout lv_contain;
    private LinearLayout ll_1;
    private LinearLayout ll_2;
    private LinearLayout ll_3;
    private LinearLayout ll_4;
    private TextView tv_title_1;
    private TextView tv_title_2;
    private TextView tv_title_3;
    private TextView tv_title_4;
    private ImageView image1;
    private ImageView image2;
    private ImageView image3;
    private ImageView image4;
    private TextView tv_short_title_1;
    private TextView tv_short_title_2;
    private TextView tv_short_title_3;
    private TextView tv_short_title_4;
    private TextView tv_price_1;
    private TextView tv_price_2;
    private TextView tv_price_3;
    private TextView tv_price_4;
    /**
     * Ids of the four featured products, filled by initDataHead and passed on by the matching slot
     * taps in onClick.
     */
    private String id1;
    private String id2;
    private String id3;
    private String id4;
    /**
     * Image and detail URLs of the featured slots. The image URLs are only passed to the image
     * loader, and the detail URLs are passed to the detail screen.
     */
    private String url_1_image;
    private String url_1;

    private String url_2_image;
    private String url_2;
    private String url_3_image;
    private String url_4_image;
    private String url_3;
    private String url_4;
    private LinearLayout lv_head;
    /**
     * Category id sent as cid. It comes from the intent at first, and later from a dialog pick
     * other than "全部".
     */
    private String cid;
    /**
     * True when the unfiltered list is showing. It decides whether the header is filled and shown,
     * and whether the pager appends cid.
     */
    private boolean isAll=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_prou);
        MyApplication.getInstance().addActivity(this);
        // Assigned before initView so the static reference is set even if a later step throws.
        activityProu=this;
        MyApplication.getInstance().addActivity(this);
        // initView comes first: it adds the header before initData can reach setData, and it
        // creates the header views that initDataHead writes into.
        initView();
        initData();

    }

    private void initView() {
        et_s= (EditText) findViewById(R.id.et_searchp);
        btn_s= (Button) findViewById(R.id.btn_sp);
        img_s= (ImageView) findViewById(R.id.pright);
        back= (LinearLayout) findViewById(R.id.back);
        btn_s.setOnClickListener(this);
        img_s.setOnClickListener(this);
        listView= (ListView) findViewById(R.id.listviewthree);
        listViews= (ListView) findViewById(R.id.listviewthrees);
        // The dialog content is inflated once here. Its inner list, listviewitem, gets a new
        // adapter on each category fetch.
        View view = getLayoutInflater().inflate(R.layout.menu_dialog_layout, null);
        menuShowDialog = new Dialog(this, R.style.Dialog);
        menuShowDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        viewsLv=LayoutInflater.from(context).inflate(R.layout.listview_heat_product,null);
        lv_contain= (LinearLayout) viewsLv.findViewById(R.id.lv_contain);
        tv_title_1= (TextView) viewsLv.findViewById(R.id.tv_title_1);
        tv_title_2= (TextView) viewsLv.findViewById(R.id.tv_title_2);
        tv_title_3= (TextView) viewsLv.findViewById(R.id.tv_title_3);
        tv_title_4= (TextView) viewsLv.findViewById(R.id.tv_title_4);

        image1= (ImageView) viewsLv.findViewById(R.id.image1);
        image2= (ImageView) viewsLv.findViewById(R.id.image2);
        image3= (ImageView) viewsLv.findViewById(R.id.image3);
        image4= (ImageView) viewsLv.findViewById(R.id.image4);

        tv_short_title_1= (TextView) viewsLv.findViewById(R.id.tv_short_title_1);
        tv_short_title_2= (TextView) viewsLv.findViewById(R.id.tv_short_title_2);
        tv_short_title_3= (TextView) viewsLv.findViewById(R.id.tv_short_title_3);
        tv_short_title_4= (TextView) viewsLv.findViewById(R.id.tv_short_title_4);

        tv_price_1= (TextView) viewsLv.findViewById(R.id.tv_price_1);
        tv_price_2= (TextView) viewsLv.findViewById(R.id.tv_price_2);
        tv_price_3= (TextView) viewsLv.findViewById(R.id.tv_price_3);
        tv_price_4= (TextView) viewsLv.findViewById(R.id.tv_price_4);

        ll_1= (LinearLayout) viewsLv.findViewById(R.id.ll_1);
        ll_2= (LinearLayout) viewsLv.findViewById(R.id.ll_2);
        ll_3= (LinearLayout) viewsLv.findViewById(R.id.ll_3);
        ll_4= (LinearLayout) viewsLv.findViewById(R.id.ll_4);

        // All four featured slots are routed to this activity's onClick, which tells them apart by
        // view id.
        ll_1.setOnClickListener(this);
        ll_2.setOnClickListener(this);
        ll_3.setOnClickListener(this);
        ll_4.setOnClickListener(this);

        listviewitem= (ListView) view.findViewById(R.id.dialog_listviews);
        // Must run before the first setAdapter call in setData. On older platform versions, adding
        // a header after an adapter is set throws. The header also occupies list position 0, which
        // shifts every product row by one; it is not selectable, so only its four slots answer taps.
        listView.addHeaderView(viewsLv, null, false);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void initData() {
        // The starting intent must carry an "id" extra. The value "全部" selects the unfiltered URL
        // and sets isAll; any other value is sent as the cid query parameter.
        cid = getIntent().getExtras().getString("id");
        String url="";
        if (cid.equals("全部")){
             url = "apps/index/product/sign/aggregation/?ID=3";
            isAll=true;
        }else{
            isAll=false;
             url = "apps/index/product/sign/aggregation/?ID=3&cid=" + cid;
        }
        RequestParams requestParams = new RequestParams();
        // First load. A failure here is ignored, so the list stays empty.
        Http.get(url, requestParams, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log(responseString.toString());
                // The whole response is parsed into one entity, which provides both list (the
                // rows) and clist (the featured products).
                producesEntity = JSON.parseObject(responseString, ProducesEntity.class);
                if (producesEntity.getList() != null) {
                    // The header is prepared before setData binds the list, and isAadd is set
                    // afterwards so paging is only armed once a list exists.
                    isBooleanAll();
                    setData();
                    isAadd=true;
                }
            }
        });
    }

    /**
     * Fills the header slots from clist and shows them when isAll is set; otherwise it hides the
     * slot container. The header view itself stays in the list either way, so row positions keep
     * their offset of one.
     */
    private void isBooleanAll() {
        if (isAll){
            initDataHead();
            lv_contain.setVisibility(View.VISIBLE);
        }else{
            lv_contain.setVisibility(View.GONE);
        }
    }

    /**
     * Rebinds the list after each fresh load. page goes back to 1, a new adapter wraps the current
     * list, and fresh click and scroll listeners replace any earlier ones.
     */
    private void setData() {
        page = 1;
        adapter = new ProducesAdapter(this, producesEntity.getList());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // load the next page once scrolling stops at the last item
                if (i == SCROLL_STATE_IDLE && listView.getLastVisiblePosition() == listView.getCount() - 1) {
                    // Fires when scrolling comes to rest with the last position visible.
                    // getCount() includes the header, so with 10 products the count is 11 and the
                    // last position is 10.
                    if (isAadd) {
                        isAadd = false;
                        page += 1;
                        String url = null;
                        RequestParams params = new RequestParams();
                        // Example: with TYPE 1, isAll false, cid "5" and page now 2, the URL is
                        // apps/index/product/sign/aggregation/?ID=3&page=2&cid=5. With TYPE 2, the
                        // page goes in the URL and drs is sent as the keyword parameter.
                        if (TYPE == 1) {
                            url = "apps/index/product/sign/aggregation/?ID=3&page=" + page + (isAll ? "" : "&cid=" + cid);
                        } else if (TYPE == 2) {
                            url = "apps/index/product/sign/aggregation/?ID=3&page=" + page;
                            params.put("keyword", drs);
                        }
                        Http.get(url, params, new TextHttpResponseHandler() {
                            @Override
                            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                Toast("数据访问失败！");
                                // Roll back the page so the next scroll stop asks for the same
                                // page again, and re-arm the guard.
                                page -= 1;
                                isAadd = true;
                            }

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                                JSONObject jsonObject = null;
                                try {
                                    jsonObject = new JSONObject(responseString);
                                    int code = jsonObject.getInt("status");

                                    if (code == 1) {
                                        String list = jsonObject.getString("list");
                                        int listsize = list.length();
                                        // An empty page shows a message and returns before page is
                                        // rolled back or isAadd is set again.
                                        if (listsize < 1) {
                                            Toast("没有数据了哦！");
                                            return;
                                        }

                                        // The page is parsed separately and its rows are appended
                                        // to the shared list, so the adapter shows them after
                                        // notifyDataSetChanged.
                                        ProducesEntity pageentity = JSON.parseObject(responseString, ProducesEntity.class);
                                        producesEntity.getList().addAll(pageentity.getList());
                                        adapter.notifyDataSetChanged();
                                        isAadd = true;
                                    } else {
                                        // A non-1 status is treated like a failure: the page is
                                        // rolled back and paging is re-armed.
                                        page -= 1;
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

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Subtract one for the header at position 0. For example, a tap on position 1 opens
        // product index 0.
        String title = producesEntity.getList().get(position - 1).getTitle();
        String url = producesEntity.getList().get(position - 1).getUrl();
        String idss = producesEntity.getList().get(position - 1).getId();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", title);
        // Every detail launch from this screen passes the same five extras: url, title, uuid, id
        // and type.
        bundle.putString("uuid", Token.get(context));
        bundle.putString("id", idss);
        bundle.putString("type", "2");
        StartActivity(ProductDetail.class, bundle);
    }


    @Override
    public void onClick(View v) {
        // Featured-slot taps are handled by these four checks. Their ids match no case in the
        // switch below, so each slot opens exactly one detail screen.
        if (v.getId() == R.id.ll_1){
            Bundle bundle = new Bundle();
            // If clist had fewer entries than this slot's index, these fields keep their earlier
            // values, or null if the slot was never filled.
            bundle.putString("url",url_1);
            bundle.putString("title",tv_title_1.getText().toString());
            bundle.putString("uuid",Token.get(context));
            bundle.putString("id", id1);
            bundle.putString("type", "2");
            StartActivity(ProductDetail.class,bundle);
        }

        if (v.getId() == R.id.ll_2){
            Bundle bundle = new Bundle();
            bundle.putString("url",url_2);
            bundle.putString("title",tv_title_2.getText().toString());
            bundle.putString("uuid",Token.get(context));
            bundle.putString("id", id2);
            bundle.putString("type", "2");
            StartActivity(ProductDetail.class,bundle);

        }

        if (v.getId() == R.id.ll_3){
            Bundle bundle = new Bundle();
            bundle.putString("url",url_3);
            bundle.putString("title",tv_title_3.getText().toString());
            bundle.putString("uuid",Token.get(context));
            bundle.putString("id", id3);
            bundle.putString("type", "2");
            StartActivity(ProductDetail.class,bundle);

        }

        if (v.getId() == R.id.ll_4){
            Bundle bundle = new Bundle();
            bundle.putString("url",url_4);
            bundle.putString("title",tv_title_4.getText().toString());
            bundle.putString("uuid",Token.get(context));
            bundle.putString("id", id4);
            bundle.putString("type", "2");
            StartActivity(ProductDetail.class,bundle);

        }

        switch (v.getId()) {
            case R.id.btn_sp:
                Until.isKeyboard(context,et_s);
                // Old results are cleared before the request is sent, so they disappear while the
                // search is pending.
                if (producesEntity.getList() != null && producesEntity.getList().size() > 0) {
                    producesEntity.getList().clear();
                    adapter.notifyDataSetChanged();
                }
                // The trimmed keyword is kept in drs because TYPE 2 paging sends it again with
                // each later page.
                drs = et_s.getText().toString().trim();
                // No page parameter is sent, so this request returns the first page, matching the
                // reset to page 1 in setData.
                String url = "apps/index/product/sign/aggregation/?ID=3";
                RequestParams params = new RequestParams();
                params.put("keyword", drs);
                Http.get(url, params, new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        Toast("数据访问失败！");
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        try {
                            JSONObject jsonObject = new JSONObject(responseString);
                            int i = jsonObject.getInt("status");
                            if (i == 1) {

                                String list = jsonObject.getString("list");
                                int length = list.length();
                                if (length < 1) {
                                    Toast("没有数据了哦！");
                                    listView.setVisibility(View.GONE);
                                } else {
                                    listView.setVisibility(View.VISIBLE);
                                    // TYPE switches to 2 only when results arrive, so an empty
                                    // search leaves the previous mode for paging. This path does
                                    // not call isBooleanAll, so the header keeps its last state.
                                    TYPE = 2;
                                    producesEntity = JSON.parseObject(responseString, ProducesEntity.class);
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
            // Categories are fetched again on every tap of the icon rather than cached.
            case R.id.pright:
                String urls = "apps/index/productCategory/sign/aggregation/";
                RequestParams param = new RequestParams();
                Http.get(urls, param, new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        Toast("数据访问失败！");
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(responseString);
                            int i = jsonObject.getInt("status");
                            if (i == 1) {

                                String list = jsonObject.getString("list");
                                int length = list.length();
                                if (length < 1) {
                                    Toast("没有数据了哦！");
                                } else {
                                    // The synthetic entry (id "0", pid "0") goes first, so dialog
                                    // position 0 is always the unfiltered choice. For example, if
                                    // the server returns 3 categories, the dialog shows 4 rows and
                                    // position 2 is server category index 1.
                                    DialogItemEntity.ListEntity listEntity=new DialogItemEntity.ListEntity();
                                    listEntity.setId("0");
                                    listEntity.setPid("0");
                                    listEntity.setName("全部");
                                    List<DialogItemEntity.ListEntity> listEntities=new ArrayList<DialogItemEntity.ListEntity>();
                                    listEntities.add(listEntity);
                                    // A new list is built on every fetch, so repeated taps do not
                                    // pile up duplicate categories.
                                    dialogItemEntity.setList(listEntities);
                                    DialogItemEntity entity = JSON.parseObject(responseString, DialogItemEntity.class);
                                    dialogItemEntity.getList().addAll(entity.getList());
                                    itemAdapter = new DialogItemAdapter(context, dialogItemEntity.getList());
                                    listviewitem.setAdapter(itemAdapter);
                                    showDialog();
                                    // Setting this listener replaces the one from any earlier
                                    // fetch.
                                    listviewitem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            // Clear the shown rows before the new category request
                                            // is sent.
                                            if (producesEntity.getList() != null) {
                                                producesEntity.getList().clear();
                                                adapter.notifyDataSetChanged();
                                            }
                                            String url="";
                                            // Category browsing always returns to mode 1, even
                                            // after a search.
                                            TYPE = 1;
                                            // The unfiltered choice is recognised by its name, not
                                            // its position. The cid value is kept and is not used
                                            // while isAll is true.
                                            if (dialogItemEntity.getList().get(position).getName().equals("全部")){
                                                url = "apps/index/product/sign/aggregation/?ID=3";
                                                isAll=true;
                                            }else{
                                                isAll=false;
                                                cid = dialogItemEntity.getList().get(position).getId();
                                                url = "apps/index/product/sign/aggregation/?ID=3&cid=" + cid;
                                            }
                                             RequestParams requestParams = new RequestParams();

                                            Http.get(url, requestParams, new TextHttpResponseHandler() {
                                                @Override
                                                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                                    Toast("数据访问失败！");
                                                }

                                                @Override
                                                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                                                    JSONObject jsonObject = null;
                                                    try {
                                                        jsonObject = new JSONObject(responseString);
                                                        int i = jsonObject.getInt("status");
                                                        if (i == 1) {

                                                            String list = jsonObject.getString("list");
                                                            int length = list.length();
                                                            if (length < 1) {
                                                                Toast("没有数据了哦！");
                                                                listView.setVisibility(View.GONE);
                                                            } else {
                                                                listView.setVisibility(View.VISIBLE);

                                                                producesEntity = JSON.parseObject(responseString, ProducesEntity.class);
                                                                // isBooleanAll runs again so the header is refilled
                                                                // from the new clist, or hidden for a specific
                                                                // category.
                                                                isBooleanAll();
                                                                setData();
                                                                isAadd = true;
                                                            }
                                                        }
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                    // The dialog closes after any successful response,
                                                    // whatever its status. After a network failure it
                                                    // stays open for another pick.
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
        }


    }

    /**
     * Only clist indices 0 to 3 fill slots; further entries are ignored. A shorter clist leaves
     * the remaining slots with their earlier contents.
     */
    private void initDataHead() {
        for (int i = 0; i <producesEntity.getClist().size() ; i++) {
                if (i==0){

                    tv_title_1.setText(producesEntity.getClist().get(i).getTitle());
                    tv_short_title_1.setText(producesEntity.getClist().get(i).getShort_title());
                    tv_price_1.setText(producesEntity.getClist().get(i).getPrice());
                    url_1_image = producesEntity.getClist().get(i).getImage();
                    url_1 = producesEntity.getClist().get(i).getUrl();
                    id1 = producesEntity.getClist().get(i).getId();
                    ImageLoader.getInstance().displayImage(url_1_image,image1);
                }
            if (i==1){
                    id2 = producesEntity.getClist().get(i).getId();
                    tv_title_2.setText(producesEntity.getClist().get(i).getTitle());
                    tv_short_title_2.setText(producesEntity.getClist().get(i).getShort_title());
                    tv_price_2.setText(producesEntity.getClist().get(i).getPrice());
                    url_2_image = producesEntity.getClist().get(i).getImage();
                    url_2 = producesEntity.getClist().get(i).getUrl();
                    ImageLoader.getInstance().displayImage(url_2_image,image2);
            }
            if (i==2){
                    id3 = producesEntity.getClist().get(i).getId();
                    tv_title_3.setText(producesEntity.getClist().get(i).getTitle());
                    tv_short_title_3.setText(producesEntity.getClist().get(i).getShort_title());
                    tv_price_3.setText(producesEntity.getClist().get(i).getPrice());
                    url_3_image = producesEntity.getClist().get(i).getImage();
                    url_3 = producesEntity.getClist().get(i).getUrl();
                    ImageLoader.getInstance().displayImage(url_3_image,image3);
            }
            if (i==3){
                    id4 = producesEntity.getClist().get(i).getId();
                    tv_title_4.setText(producesEntity.getClist().get(i).getTitle());
                    tv_short_title_4.setText(producesEntity.getClist().get(i).getShort_title());
                    tv_price_4.setText(producesEntity.getClist().get(i).getPrice());
                    url_4_image = producesEntity.getClist().get(i).getImage();
                    url_4 = producesEntity.getClist().get(i).getUrl();
                    ImageLoader.getInstance().displayImage(url_4_image,image4);
            }
        }
    }

    /**
     * Shows the category dialog full width with wrap-content height. Tapping outside it cancels
     * it.
     */
    private void showDialog() {
                Window dialogWindow = menuShowDialog.getWindow();
                dialogWindow.setWindowAnimations(R.style.Dialog_animstyle);
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                lp.x = 0;
                lp.y = 0;
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                // Applies the edited attributes to the dialog window before show is called.
                menuShowDialog.onWindowAttributesChanged(lp);
                menuShowDialog.setCanceledOnTouchOutside(true);
                menuShowDialog.show();
    }

    /**
     * Publicly callable way to close this screen.
     */
    public void showCart() {
        finish();
    }


}
