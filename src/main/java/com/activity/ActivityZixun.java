/*
 * Shows a paged news list headed by an image banner, loaded from the article aggregation endpoint
 * and filtered by the search box keyword and a category id. initData fetches the first page,
 * setData rebuilds the adapter and banner from newsentity, and the scroll listener appends later
 * pages into that same entity's article list. The search button, the category dialog opened by the
 * right-hand image and that dialog's "全部" header button each clear the shown lists and reload page
 * one. All these callbacks share newsentity, page, isAadd and cid. Tapping a list row or a banner
 * image opens WebActivity with that item's url and id.
 */
package com.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.os.Build;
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

import com.adapter.DialogItemAdapter;
import com.adapter.NewsAdapter;
import com.alibaba.fastjson.JSON;
import com.base.BaseActivity;
import com.common.Http;
import com.common.Token;
import com.common.Until;
import com.custom.ImageCycleView;
import com.entity.ADInfo;
import com.entity.DialogItemEntity;
import com.entity.NewsEntity;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.unionapp.shdj.R;

/**
 * 新闻页面
 */
public class ActivityZixun extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * The response currently on screen; the adapter is built over its article list, so appending
     * to or clearing that list and then calling notifyDataSetChanged changes what is shown. Every
     * first-page load replaces it with a newly parsed object.
     */
    private NewsEntity newsentity = new NewsEntity();
    private EditText et_s;
    private Button btn_s;
    private ImageView img_s;
    private LinearLayout back;
    /**
     * listview is the main news list in the activity layout; listviewitem is the category list
     * inside menuShowDialog.
     */
    private ListView listview, listviewitem;
    private ImageCycleView imageCycleView2;
    private NewsAdapter adapter;
    private DialogItemAdapter itemAdapter;
    /**
     * Built once in initView and reused each time the category dialog is opened.
     */
    private Dialog menuShowDialog;
    /**
     * The "全部" header row of the category list, kept as one instance so removeHeaderView on each
     * dialog open removes the same view that the previous open added.
     */
    private Button button;
    /**
     * Category list from the last category fetch; row positions in listviewitem map into getList()
     * with an offset of one because of the header.
     */
    private DialogItemEntity dialogItemEntity = new DialogItemEntity();
    private ArrayList<ADInfo> infos = new ArrayList<>();
    /**
     * Gate for loading the next page; only the scroll listener reads it.
     */
    private boolean isAadd = false;
    /**
     * Last page number requested; setData resets it to 1, so the first scroll load asks for page
     * 2.
     */
    private int page = 1;
    private int TYPE = 1;
    private String drs = "";
    /**
     * Category id appended to every article request, including paging and searches; the "全部"
     * button sets it back to empty.
     */
    private String cid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_zixun);
        // Created before initView so the field exists before any dialog open can call
        // removeHeaderView with it.
        button = new Button(context);
        // initView must run first: initData reads et_s, and its callback reaches setData, which
        // uses listview and imageCycleView2.
        initView();
        initData();
    }

    private void initView() {
        et_s = (EditText) findViewById(R.id.et_searchzx);
        btn_s = (Button) findViewById(R.id.btn_szx);
        img_s = (ImageView) findViewById(R.id.zxright);
        back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(this);
        btn_s.setOnClickListener(this);
        img_s.setOnClickListener(this);

        //列表单样式
        View view = getLayoutInflater().inflate(R.layout.menu_dialog_layout, null);
        //定义Dialog布局和参数
        menuShowDialog = new Dialog(context, R.style.Dialog);
        // The dialog content spans the full width and is only as tall as the category list needs.
        menuShowDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Looked up in the inflated dialog view, not in the activity layout.
        listviewitem = (ListView) view.findViewById(R.id.dialog_listviews);

        //头部轮播
        View viewsLv = LayoutInflater.from(context).inflate(R.layout.listview_heat, null);
        // The banner lives inside the list header, so it scrolls away with the list.
        imageCycleView2 = (ImageCycleView) viewsLv.findViewById(R.id.ImageCycleView2);

        //列表数据
        listview = (ListView) findViewById(R.id.listviewsecond);
        // The header takes position 0, which is why onItemClick subtracts one from the clicked
        // position.
        listview.addHeaderView(viewsLv);
        listview.setOnItemClickListener(this);
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads the next page only when scrolling stops with the last row visible and
                // isAadd is set. isAadd is cleared before the request and set again after a
                // non-empty page is appended, or with page stepped back after a failed request or
                // a non-1 status. An empty page leaves it false, so paging stops until a full load
                // succeeds.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == (view.getCount() - 1) && isAadd) {
                    // Cleared before the request, so another idle event that arrives while this
                    // page is loading does not start a second request.
                    isAadd = false;
                    // Advanced before the request; the failure and non-1 status paths step it back
                    // so the same page is asked for again.
                    page++;
                    // The keyword is read from the box at scroll time, so text typed without
                    // pressing search is already used for later pages.
                    final String drs = et_s.getText().toString().trim();
                    String url = "apps/index/article/sign/aggregation/?ID=2&page=" + page + "&cid=" + cid;
                    RequestParams requestParams = new RequestParams();
                    requestParams.put("keyword", drs);
                    Http.get(url, requestParams, new TextHttpResponseHandler() {
                        @Override
                        public void onFailure(int i, Header[] headers, String s,
                                              Throwable throwable) {
                            Toast("数据访问失败！");
                            page--;
                            isAadd = true;
                        }

                        @Override
                        public void onSuccess(int i, Header[] headers, String s) {
                            try {
                                JSONObject js = new JSONObject(s);
                                int status = js.getInt("status");
                                if (status == 1) {
                                    // getString returns the list value as text; an empty string
                                    // means the server sent no list at all.
                                    String listsize = js.getString("list");
                                    if (listsize.length() < 1) {
                                        Toast("没有数据了哦！");
                                    } else {
                                        // An article value of "false" is how the response marks
                                        // that there are no more rows.
                                        String jdar = js.getJSONObject("list").getString("article");
                                        if ("false".equals(jdar)) {
                                            Toast("没有数据了哦！");
                                        } else {
                                            // The response is parsed a second time with fastjson
                                            // to get typed articles; the org.json pass above only
                                            // checks status and emptiness.
                                            NewsEntity pageentity = JSON.parseObject(s, NewsEntity.class);
                                            // Appends to the list the current adapter was built
                                            // over, so the new rows follow the ones already shown.
                                            newsentity.getList().getArticle().addAll(pageentity.getList().getArticle());
                                            adapter.notifyDataSetChanged();
                                            isAadd = true;
                                        }
                                    }
                                } else {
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

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    //数据初始化
    private void initData() {
        final String drs = et_s.getText().toString().trim();
        // No page parameter here, so this loads the first page; cid is still included.
        String url = "apps/index/article/sign/aggregation/?ID=2&cid=" + cid;
        RequestParams requestParams = new RequestParams();
        requestParams.put("keyword", drs);
        Http.get(url, requestParams, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s,
                                  Throwable throwable) {
                Toast("数据访问失败！");
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                // No status check here; the page is shown only when the parsed list object is
                // present.
                newsentity = JSON.parseObject(s, NewsEntity.class);
                if (newsentity.getList() != null) {
                    setData();
                    // Paging is enabled only after a first page is shown; if getList() is null,
                    // nothing is displayed and isAadd stays false.
                    isAadd = true;
                }
            }
        });
    }

    private void setData() {
        // Cleared so the banner does not keep entries from an earlier load.
        infos.clear();
        // Every full reload restarts paging, so a later scroll load always continues from page 2.
        page = 1;
        // A new adapter is created for each full reload, over the article list of the newsentity
        // just parsed.
        adapter = new NewsAdapter(context, newsentity.getList().getArticle());
        listview.setAdapter(adapter);
        // Copies each jdpic entry's id, thumbnail and url into an ADInfo, the type the banner
        // takes.
        for (int j = 0; j < newsentity.getList().getJdpic().size(); j++) {
            ADInfo info = new ADInfo();
            info.setId(newsentity.getList().getJdpic().get(j).getId());
            info.setThumbnail(newsentity.getList().getJdpic().get(j).getThumbnail());
            info.setUrl(newsentity.getList().getJdpic().get(j).getUrl());
            infos.add(info);
        }
        imageCycleView2.setImageResources(infos, mAdCycleViewListener);
        imageCycleView2.startImageCycle();
    }

    //轮播数据
    private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {
        // Banner taps open the same web page flow as list rows, with the same title and type
        // values.
        @Override
        public void onImageClick(ADInfo info, int postion, View imageView) {
            String url = info.getUrl();
            String itemid = info.getId();
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            bundle.putString("title", "资讯");
            bundle.putString("uuid", Token.get(context));
            bundle.putString("id", itemid);
            bundle.putString("type", "1");
            StartActivity(WebActivity.class, bundle);
        }

        @Override
        public void displayImage(String imageURL, ImageView imageView) {
            ImageLoader.getInstance().displayImage(imageURL, imageView, options);
        }
    };

    //dialog弹窗
    private void showDialog() {
        // The dialog's window attributes are changed on each show, right before it is displayed.
        Window window = menuShowDialog.getWindow();
        //动画效果
        window.setWindowAnimations(R.style.Dialog_animstyle);
        //窗口参数定义
        WindowManager.LayoutParams params = window.getAttributes();
        // Zero offsets and full width, so the dialog spans the screen edge to edge at the window's
        // gravity.
        params.x = 0;
        params.y = 0;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Applies the changed parameters to the dialog window.
        menuShowDialog.onWindowAttributesChanged(params);
        menuShowDialog.setCanceledOnTouchOutside(true);
        menuShowDialog.show();
    }

    //列表点击事件，页面跳转
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Subtracts one for the banner header; tapping the first article, at position 1, reads
        // article index 0.
        String itemid = newsentity.getList().getArticle().get(i - 1).getId();
        String url = newsentity.getList().getArticle().get(i - 1).getUrl();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("uuid", Token.get(context));
        bundle.putString("id", itemid);
        bundle.putString("type", "1");
        bundle.putString("title", "资讯");
        StartActivity(WebActivity.class, bundle);
    }

    //监听生命周期
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // onResume does not call startImageCycle again; only setData does.
        imageCycleView2.pushImageCycle();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        imageCycleView2.pushImageCycle();
    }

    //点击事件监听
    @Override
    public void onClick(View v) {
        // The ids are distinct, so at most one of these separate if blocks runs for a click.
        int id = v.getId();
        if (id == R.id.back) {
            ActivityZixun.this.finish();
        }
        if (id == R.id.btn_szx) {
            Until.isKeyboard(context, et_s);//键盘消失函数
            // The shown lists are cleared only when the banner list is non-empty; with no banner
            // images, the old articles stay visible until the response arrives.
            if (newsentity.getList() != null) {
                if (newsentity.getList().getJdpic().size() > 0) {
                    newsentity.getList().getJdpic().clear();
                    newsentity.getList().getArticle().clear();
                    adapter.notifyDataSetChanged();
                }
            }
            final String drs = et_s.getText().toString().trim();
            // No page parameter, so a search always restarts at page one, still filtered by the
            // selected cid.
            String url = "apps/index/article/sign/aggregation/?ID=2&cid=" + cid;
            RequestParams requestParams = new RequestParams();
            requestParams.put("keyword", drs);
            Http.get(url, requestParams, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int i, Header[] headers, String s,
                                      Throwable throwable) {
                    Toast("数据访问失败！");
                }

                @Override
                public void onSuccess(int i, Header[] headers, String s) {
                    try {
                        JSONObject js = new JSONObject(s);
                        int status = js.getInt("status");
                        if (status == 1) {
                            String listsize = js.getString("list");
                            // The article value is read only when list is non-empty, since
                            // getJSONObject on an empty value would throw.
                            String jdar = listsize.length() < 1 ? "" : js.getJSONObject("list").getString("article");
                            if (listsize.length() < 1) {
                                Toast("没有数据了哦！");
                                // An empty result hides the whole list, banner header included.
                                listview.setVisibility(View.GONE);
                            } else if ("false".equals(jdar)) {
                                Toast("没有数据了哦！");
                                listview.setVisibility(View.GONE);
                            } else {
                                // Made visible again because an earlier empty result may have
                                // hidden it.
                                listview.setVisibility(View.VISIBLE);
                                TYPE = 2;
                                newsentity = JSON.parseObject(s, NewsEntity.class);
                                // setData resets page to 1, so paging continues from page 2 of the
                                // search results.
                                setData();
                                isAadd = true;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        if (id == R.id.zxright) {
            // Removed before the fetch so repeated dialog opens do not stack several "全部" headers.
            listviewitem.removeHeaderView(button);
            drs = et_s.getText().toString().trim();
            RequestParams requestParams = new RequestParams();
            // The category list endpoint takes no parameters.
            Http.get("apps/index/articleCategory/sign/aggregation/", requestParams, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int i, Header[] headers, String s,
                                      Throwable throwable) {
                    Toast("数据访问失败！");
                }

                // setBackground(Drawable) needs API 16, which this annotation declares.
                @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void onSuccess(int i, Header[] headers, String s) {
                    try {
                        JSONObject js = new JSONObject(s);
                        int status = js.getInt("status");
                        if (status == 1) {
                            String listsize = js.getString("list");
                            if (listsize.length() < 1) {
                                Toast("没有数据了哦！");
                            } else {
                                dialogItemEntity = JSON.parseObject(s, DialogItemEntity.class);
                                // A new adapter is built over the freshly fetched categories on
                                // every open.
                                itemAdapter = new DialogItemAdapter(context, dialogItemEntity.getList());
                                listviewitem.setAdapter(itemAdapter);
                                showDialog();

                                AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT
                                );
                                button.setLayoutParams(layoutParams);
                                button.setBackground(getResources().getDrawable(R.drawable.btn_press));
                                button.setText("全部");
                                // With this header at position 0, the category rows start at
                                // position 1.
                                listviewitem.addHeaderView(button);
                                // A new listener replaces the previous one on each dialog open.
                                button.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The dialog closes before the request, unlike a category
                                        // row, which closes it only after a successful response.
                                        menuShowDialog.dismiss();
                                        // Unlike the search button, this clears the shown lists
                                        // whenever a list object exists, even with no banner
                                        // images.
                                        if (newsentity.getList() != null) {
                                            newsentity.getList().getJdpic().clear();
                                            newsentity.getList().getArticle().clear();
                                            adapter.notifyDataSetChanged();
                                        }
                                        final String drs = et_s.getText().toString().trim();
                                        // An empty cid, kept for later paging and searches.
                                        cid = "";
                                        String url = "apps/index/article/sign/aggregation/?ID=2&cid=";
                                        RequestParams requestParams = new RequestParams();
                                        requestParams.put("keyword", drs);
                                        Http.get(url, requestParams, new TextHttpResponseHandler() {
                                            @Override
                                            public void onFailure(int i, Header[] headers, String s,
                                                                  Throwable throwable) {
                                                Toast("数据访问失败！");
                                            }

                                            @Override
                                            public void onSuccess(int i, Header[] headers, String s) {
                                                try {
                                                    JSONObject js = new JSONObject(s);
                                                    int status = js.getInt("status");
                                                    if (status == 1) {
                                                        String listsize = js.getString("list");
                                                        // Same emptiness checks as the search button; list
                                                        // non-empty but article "false" also counts as no
                                                        // data.
                                                        String jdar = listsize.length() < 1 ? "" : js.getJSONObject("list").getString("article");
                                                        if (listsize.length() < 1) {
                                                            Toast("没有数据了哦！");
                                                            listview.setVisibility(View.GONE);
                                                        } else if ("false".equals(jdar)) {
                                                            Toast("没有数据了哦！");
                                                            listview.setVisibility(View.GONE);
                                                        } else {
                                                            listview.setVisibility(View.VISIBLE);
                                                            TYPE = 2;
                                                            newsentity = JSON.parseObject(s, NewsEntity.class);
                                                            setData();
                                                            isAadd = true;
                                                        }
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                    }
                                });
                                // Registered again on each open, replacing the previous listener.
                                listviewitem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                        if (newsentity.getList() != null) {
                                            newsentity.getList().getArticle().clear();
                                            newsentity.getList().getJdpic().clear();
                                            adapter.notifyDataSetChanged();
                                        }
                                        // Subtracts one for the "全部" header; tapping the first
                                        // category, at position 1, reads getList().get(0).
                                        cid = dialogItemEntity.getList().get(i - 1).getId();
                                        final String drs = et_s.getText().toString().trim();
                                        String url = "apps/index/article/sign/aggregation/?ID=2&cid=" + cid;
                                        RequestParams requestParams = new RequestParams();
                                        requestParams.put("keyword", drs);
                                        Http.get(url, requestParams, new TextHttpResponseHandler() {
                                            @Override
                                            public void onFailure(int i, Header[] headers, String s,
                                                                  Throwable throwable) {
                                                Toast("数据访问失败！");
                                            }

                                            @Override
                                            public void onSuccess(int i, Header[] headers, String s) {
                                                try {
                                                    JSONObject js = new JSONObject(s);
                                                    int status = js.getInt("status");
                                                    if (status == 1) {
                                                        String listsize = js.getString("list");
                                                        String jdar = listsize.length() < 1 ? "" : js.getJSONObject("list").getString("article");
                                                        if (listsize.length() < 1) {
                                                            Toast("没有数据了哦！");
                                                            listview.setVisibility(View.GONE);
                                                        } else if ("false".equals(jdar)) {
                                                            Toast("没有数据了哦！");
                                                            listview.setVisibility(View.GONE);
                                                        } else {
                                                            listview.setVisibility(View.VISIBLE);
                                                            // Unlike the search and "全部" paths, this path leaves
                                                            // TYPE unchanged.
                                                            newsentity = JSON.parseObject(s, NewsEntity.class);
                                                            setData();
                                                            isAadd = true;
                                                        }
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                // The dialog closes here on every successful
                                                // response, whatever its status; onFailure only
                                                // shows a toast, so the dialog stays open.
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
}
