/*
 * Builds the member page: it binds the header, the order-status rows, the favourites rows and the
 * service rows, then asks the server for the member's aggregated profile and shows the name,
 * avatar and badge counts from it. Views are bound in initView before initData runs, because the
 * response handler and getNumstwo write to those fields. onResume calls initData again, so the
 * figures are fetched again each time the page comes back. The profile response also fills four
 * URL fields, and onClick passes some of them to WebActivity. Every tap except the avatar row goes
 * through onClick, which does nothing unless MyApplication reports the user as logged in.
 */
package com.quarevex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MyApplication;
import com.activity.Acticity_need;
import com.activity.ActivitySetting;
import com.activity.Activity_TopUp;
import com.activity.Activity_enterprise_collect;
import com.activity.Activity_information_collect;
import com.activity.Activity_product_collect;
import com.activity.Address;
import com.activity.Appriase;
import com.activity.Coupons;
import com.activity.MyAccount;
import com.activity.MyInfo;
import com.activity.MyOrders;
import com.activity.WebActivity;
import com.adapter.MyAdapter;
import com.adapter.MyAdapterTwo;
import com.base.BaseFragment;
import com.common.Constant;
import com.common.Http;
import com.common.LSharePreference;
import com.common.Token;
import com.entity.UserInfo;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;
import org.json.JSONObject;
import org.unionapp.shdj.R;

/**
 * 我的界面
 */
public class Fragment4 extends BaseFragment implements View.OnClickListener {

    /**
     * Root view returned by setView. initView looks every child up from it, so it must be set in
     * onCreateView before onActivityCreated runs.
     */
    private View parentView;
    /**
     * Parsed profile response, replaced on each successful load and read by getNumstwo, which must
     * only run after it is set.
     */
    private UserInfo userInfo;

    private TextView tv_name;
    private LinearLayout rl_img;
    private ImageView img_title;

    private RelativeLayout rl_pay;
    private RelativeLayout rl_savegoods;//待收货
    private RelativeLayout rl_back;
    private RelativeLayout rl_myaccount;

    /**
     * Order-status badges, made visible only once getNumstwo finds a matching title in the
     * response.
     */
    private TextView tv1, tv2, tv3, tv4;
    /**
     * Favourites badges, filled the same way as tv1 to tv4.
     */
    private TextView r15_tvs, r16_tvs, r17_tvs, r18_tvs;

    private RelativeLayout rl_myorders;
    private RelativeLayout rl_appriase;
    private RelativeLayout rl_congz;
    private RelativeLayout rl_zic;
    private RelativeLayout rl_goodsc;
    private RelativeLayout rl_compc;
    private RelativeLayout rl_qiugc;

    private RelativeLayout rl_huod;
    private RelativeLayout rl_youh;
    private RelativeLayout rl_addr;
    private RelativeLayout rl_zhan;

    private RelativeLayout rl_about;
    private Button btn_setting;


    /**
     * URLs taken from the settings list of the profile response by id 1 to 4. They stay null until
     * that response arrives, so a tap on the activity or about row before then hands WebActivity a
     * null url.
     */
    private String phone, about_us, feed_back, activity;


    private RelativeLayout rl_shangj, rl_znxx;
    private MyAdapter adapter;
    private MyAdapterTwo adapterTwo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation goes through BaseFragment.setView instead of the given inflater, and the
        // result is kept so initView can search it.
        parentView = setView(R.layout.fragment_4, false);
        return parentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must come first, because the request started by initData writes to the views it
        // binds.
        initView();
        initData();
    }

    private void initView() {
        tv1 = (TextView) parentView.findViewById(R.id.tv_1);//待付款
        tv2 = (TextView) parentView.findViewById(R.id.tv_2);//退款中
        tv3 = (TextView) parentView.findViewById(R.id.tv_3);//待收货
        tv4 = (TextView) parentView.findViewById(R.id.tv_4);//待评价
        r15_tvs = (TextView) parentView.findViewById(R.id.r15_tvs);//资讯收藏
        r16_tvs = (TextView) parentView.findViewById(R.id.r16_tvs);//产品收藏
        r17_tvs = (TextView) parentView.findViewById(R.id.r17_tvs);//企业收藏
        r18_tvs = (TextView) parentView.findViewById(R.id.r18_tvs);//求购收藏

        rl_img = (LinearLayout) parentView.findViewById(R.id.myself_image_rl);
        img_title = (ImageView) parentView.findViewById(R.id.myself_image);
        tv_name = (TextView) parentView.findViewById(R.id.myself_name);
        rl_pay = (RelativeLayout) parentView.findViewById(R.id.rl_tv1);
        rl_savegoods = (RelativeLayout) parentView.findViewById(R.id.rl_tv2);
        rl_back = (RelativeLayout) parentView.findViewById(R.id.rl_tv3);
        rl_appriase = (RelativeLayout) parentView.findViewById(R.id.rl_tv4);

        rl_myaccount = (RelativeLayout) parentView.findViewById(R.id.account);
        rl_myorders = (RelativeLayout) parentView.findViewById(R.id.orders);
        rl_congz = (RelativeLayout) parentView.findViewById(R.id.dingdan);
        rl_zic = (RelativeLayout) parentView.findViewById(R.id.rl5);
        rl_goodsc = (RelativeLayout) parentView.findViewById(R.id.rl6);
        rl_compc = (RelativeLayout) parentView.findViewById(R.id.rl7);
        rl_qiugc = (RelativeLayout) parentView.findViewById(R.id.rl8);

        rl_shangj = (RelativeLayout) parentView.findViewById(R.id.sahgnj);
        rl_huod = (RelativeLayout) parentView.findViewById(R.id.huodong);
        rl_youh = (RelativeLayout) parentView.findViewById(R.id.parper);
        rl_addr = (RelativeLayout) parentView.findViewById(R.id.address);
        rl_zhan = (RelativeLayout) parentView.findViewById(R.id.partner);

        rl_about = (RelativeLayout) parentView.findViewById(R.id.more);
        rl_znxx = (RelativeLayout) parentView.findViewById(R.id.znxx);

        btn_setting = (Button) parentView.findViewById(R.id.btn_setting);
        btn_setting.setOnClickListener(this);


        rl_pay.setOnClickListener(this);
        rl_savegoods.setOnClickListener(this);
        rl_back.setOnClickListener(this);
        rl_appriase.setOnClickListener(this);

        rl_myaccount.setOnClickListener(this);
        rl_myorders.setOnClickListener(this);
        rl_congz.setOnClickListener(this);
        rl_zic.setOnClickListener(this);
        rl_goodsc.setOnClickListener(this);
        rl_compc.setOnClickListener(this);
        rl_qiugc.setOnClickListener(this);

        rl_shangj.setOnClickListener(this);
        rl_huod.setOnClickListener(this);
        rl_youh.setOnClickListener(this);
        rl_addr.setOnClickListener(this);
        rl_zhan.setOnClickListener(this);

        rl_znxx.setOnClickListener(this);

        // The avatar row has its own listener instead of this one, so it opens MyInfo without the
        // login check that onClick applies.
        rl_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StartActivity(MyInfo.class);

            }
        });

        rl_about.setOnClickListener(this);

    }


    /**
     * Sends two GET requests keyed by the stored token. The first loads the profile and fills the
     * header, badges and URL fields. The second is fired with handlers that ignore both outcomes.
     * A failed first request leaves the page as it was.
     */
    private void initData() {
        RequestParams params = new RequestParams();
        // The token is sent as the uuid parameter here, while the second request puts it in the
        // query string instead.
        params.add("uuid", Token.get(context));
        Http.get("apps/index/member/sign/aggregation/", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                try {
                    Log("---Fragment4" + s);
                    JSONObject result = new JSONObject(s);
                    // Only status 1 counts as success, and any other status shows the server's
                    // info message as a toast.
                    if (1 == result.getInt("status")) {

                        // The same body is parsed a second time, with fastjson, into UserInfo for
                        // typed access.
                        userInfo = com.alibaba.fastjson.JSONObject.parseObject(s, UserInfo.class);//解析
                        // An empty name keeps whatever text the layout already holds.
                        if (!userInfo.getList().getMember_info().getName().equals("")) {//用户名
                            tv_name.setText(userInfo.getList().getMember_info().getName());
                        }

                        // An empty avatar path falls back to the bundled error image. Otherwise
                        // ImageLoader loads the path into the view.
                        if (userInfo.getList().getMember_info().getHead_pic().equals("")) {
                            img_title.setImageResource(R.mipmap.errorimg);
                        } else {
                            ImageLoader.getInstance().displayImage(userInfo.getList().getMember_info().getHead_pic(), img_title);
                        }
                        // The avatar path, empty or not, is saved under the key my_img in
                        // LSharePreference.
                        LSharePreference.getInstance(context).setString("my_img", userInfo.getList().getMember_info().getHead_pic());
                        // Badges are set before the settings loop, so an exception in getNumstwo
                        // skips the URL assignments below.
                        getNumstwo();

                        // Each setting is matched by id: 1 to phone, 2 to about_us, 3 to feed_back
                        // and 4 to activity. Other ids are ignored, and a repeated id leaves the
                        // last URL seen.
                        for (int i1 = 0; i1 < userInfo.getList().getSettings().size(); i1++) {
                            if (userInfo.getList().getSettings().get(i1).getId() == 1) {
                                phone = userInfo.getList().getSettings().get(i1).getUrl();//客服热线
                            } else if (userInfo.getList().getSettings().get(i1).getId() == 2) {
                                about_us = userInfo.getList().getSettings().get(i1).getUrl();//关于我们
                            } else if (userInfo.getList().getSettings().get(i1).getId() == 3) {
                                feed_back = userInfo.getList().getSettings().get(i1).getUrl();//意见反馈
                            } else if (userInfo.getList().getSettings().get(i1).getId() == 4) {
                                activity = userInfo.getList().getSettings().get(i1).getUrl();//活动
                            }
                        }
                    } else {
                        Toast(result.getString("info"));
                    }
                } catch (Exception e) {
                    // Any exception here, such as a null object in the parsed chain or a
                    // non-numeric count, is only printed, and views already updated keep their new
                    // values.
                    e.printStackTrace();
                }
            }
        });

        // The token is appended to the URL unencoded, and the params object stays empty.
        String url = "apps/member/editsex/sign/aggregation/?uuid=" + Token.get(getActivity());
        RequestParams params1 = new RequestParams();
        Http.get(url, params1, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Without a login, every click is dropped silently, and the check itself is made by
        // MyApplication.
        if (!MyApplication.isLogin(context)) {
            return;
        } else {
            switch (view.getId()) {
                case R.id.btn_setting:
                    StartActivity(ActivitySetting.class);
                    break;

                case R.id.rl_tv1://待付款
                    // MyOrders receives the tab to open through the gets string. This row, rl_tv2,
                    // rl_tv3 and orders send 1, 0, 3 and 0.
                    Bundle bundle = new Bundle();
                    bundle.putString("gets", "1");
                    StartActivity(MyOrders.class, bundle);

                    break;
                case R.id.rl_tv2://待收货
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("gets", "0");
                    StartActivity(MyOrders.class, bundle1);

                    break;
                case R.id.rl_tv3://待评价
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("gets", "3");
                    StartActivity(MyOrders.class, bundle2);

                    break;
                case R.id.rl_tv4://已评价
                    StartActivity(Appriase.class);
                    break;
                case R.id.account://我的账户

                    StartActivity(MyAccount.class);
                    break;
                case R.id.orders://全部订单

                    Bundle bundle5 = new Bundle();
                    bundle5.putString("gets", "0");
                    StartActivity(MyOrders.class, bundle5);
                    break;
                case R.id.dingdan://充值订单

                    StartActivity(Activity_TopUp.class);
                    break;

                case R.id.rl5://资讯收藏
                    StartActivity(Activity_information_collect.class);
                    break;
                case R.id.rl6://产品收藏
                    StartActivity(Activity_product_collect.class);
                    break;
                case R.id.rl7://企业收藏
                    StartActivity(Activity_enterprise_collect.class);
                    break;
                case R.id.rl8://求购收藏
                    StartActivity(Acticity_need.class);
                    break;
                case R.id.znxx://站内信箱

                    // The web rows reuse bundle and share the same keys: type 0, a title, and a
                    // url built from Constant.BASE_URL plus query parameters.
                    bundle = new Bundle();
                    bundle.putString("type", "0");
                    bundle.putString("title", "站内信箱");
                    bundle.putString("url", Constant.BASE_URL + "?g=app&m=member&a=message&appsign=1");
                    StartActivity(WebActivity.class, bundle);
                    break;
                case R.id.sahgnj://商家管理

                    bundle = new Bundle();
                    bundle.putString("type", "0");
                    bundle.putString("title", "商家管理");
                    bundle.putString("url", Constant.BASE_URL + "?g=app&m=more&a=merchant&appsign=1");
                    StartActivity(WebActivity.class, bundle);
                    break;
                case R.id.huodong://活动


                    bundle = new Bundle();
                    bundle.putString("type", "0");
                    bundle.putString("title", "活动");
                    // The activity URL comes from setting id 4 of the last profile response and is
                    // null until one arrives.
                    bundle.putString("url", activity);
                    StartActivity(WebActivity.class, bundle);
                    break;
                case R.id.parper://优惠券

                    StartActivity(Coupons.class);
                    break;
                case R.id.address://收货地址

                    StartActivity(Address.class);
                    break;
                case R.id.partner://联系客服

                    bundle = new Bundle();
                    bundle.putString("type", "0");
                    bundle.putString("title", "联系客服");
                    bundle.putString("url", Constant.BASE_URL + "?g=app&m=member&a=contact&appsign=1");
                    StartActivity(WebActivity.class, bundle);
                    break;
                case R.id.more://关于APP
                    bundle = new Bundle();
                    // About uses the URL that came from setting id 2.
                    bundle.putString("url", about_us);
                    bundle.putString("type", "0");
                    bundle.putString("title", "关于APP");
                    StartActivity(WebActivity.class, bundle);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        // Reloads the profile whenever the fragment resumes, so the name and badges show the
        // latest server state when the page returns to the foreground.
        super.onResume();//刷新
        initData();
    }


    /**
     * Copies each entry of state_nums onto the badge whose title matches one of eight fixed
     * titles, and skips unknown titles. Badges are only ever made visible here, so a title missing
     * from a later response leaves its old badge showing.
     */
    private void getNumstwo() {
        for (int i3 = 0; i3 < userInfo.getList().getState_nums().size(); i3++) {
            String my_title = userInfo.getList().getState_nums().get(i3).getTitle();
            String my_num;
            // Counts above 99 are capped, so 150 shows as 99 while 7 is shown as sent. A
            // non-numeric count throws NumberFormatException, which the catch in onSuccess
            // absorbs.
            if (Integer.parseInt(userInfo.getList().getState_nums().get(i3).getNum()) > 99) {
                my_num = "99";
            } else {
                my_num = userInfo.getList().getState_nums().get(i3).getNum();
            }
            // Titles are compared as exact strings, so the server must send these same Chinese
            // titles.
            if (my_title.equals("待付款")) {
                tv1.setVisibility(View.VISIBLE);
                tv1.setText(my_num);
            }
            if (my_title.equals("退款中")) {
                tv2.setVisibility(View.VISIBLE);
                tv2.setText(my_num);
            }
            if (my_title.equals("待收货")) {
                tv3.setVisibility(View.VISIBLE);
                tv3.setText(my_num);
            }
            if (my_title.equals("待评价")) {
                tv4.setVisibility(View.VISIBLE);
                tv4.setText(my_num);
            }
            if (my_title.equals("资讯收藏")) {
                r15_tvs.setVisibility(View.VISIBLE);
                r15_tvs.setText(my_num);
            }
            if (my_title.equals("产品收藏")) {
                r16_tvs.setVisibility(View.VISIBLE);
                r16_tvs.setText(my_num);
            }
            if (my_title.equals("企业收藏")) {
                r17_tvs.setVisibility(View.VISIBLE);
                r17_tvs.setText(my_num);
            }
            if (my_title.equals("求购收藏")) {
                r18_tvs.setVisibility(View.VISIBLE);
                r18_tvs.setText(my_num);
            }

        }

    }

}
