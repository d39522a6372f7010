/*
 * Shows one product's detail screen and lets the user favorite it, share it, add it to the cart or
 * start an order. onCreate builds the toolbar and cart counter, then the spec and quantity dialog,
 * then requests the product by the "id" intent extra. setDataSpec parses the reply into entity and
 * fills the header views, then posts message 5 so the handler runs jiexi, which builds spec tags
 * through setTagInfo and setTagInfos. The dialog's OK button acts on OKSTATE, set by whichever
 * button opened the dialog: it either posts the choice to the cart through addForHttp or starts
 * Submit_Orders. Held plus and minus buttons start threads that post step messages to the same
 * handler.
 */
package com.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.MyApplication;
import com.alibaba.fastjson.JSON;
import com.base.BaseActivity;
import com.common.Constant;
import com.common.Http;
import com.common.LSharePreference;
import com.common.Token;
import com.common.Until;
import com.custom.ImageCycleView;
import com.custom.NumChangeButton;
import com.custom.TagGroup;
import com.custom.TagGroups;
import com.entity.ADInfo;
import com.entity.ProductDetailENtity;
import com.entity.ProductDetailNoSpec;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.unionapp.shdj.R;

/**
 * Keeps the screen's state in fields that the network callbacks, the handler, the dialog listeners
 * and the View-taking handlers near the end all read and write.
 */
public class ProductDetail extends BaseActivity {

    /**
     * Assigned to the newest instance in onCreate. The listeners and requests below pass it
     * wherever a Context is needed, so it refers to whichever detail screen was created last.
     */
    public static ProductDetail context;
    private TextView tv_name;
    private TextView tv_shortName;
    private TextView tv_price;
    private TextView tv_talk;
    private TextView tv_num;
    private TextView tv_comName;
    private TextView tv_size;
    /**
     * Mirrors the favorite state. The "sign" field of the detail reply sets it, and only a
     * status-1 reply from the add or remove request flips it. collec reads it to choose which of
     * the two requests to send.
     */
    private boolean isColl = false;
    /**
     * Counter value from btn_num as text, kept current by its change listener and seeded in
     * initData. The order and cart requests read et_num instead.
     */
    private String num = "1";
    private ArrayList<ADInfo> infos = new ArrayList<>();
    private String name = "匿名";
    private Dialog dialog = null;
    private View dialogView = null;
    private Button et_num;
    /**
     * Quantity shown in the dialog, kept between 1 and 999 by handler messages 0 and 1. The buy
     * button resets it to 1, while the add-to-cart paths keep the last value.
     */
    private int choose_num = 1;
    private EditText beizhu;
    /**
     * Loop flag read by the counter threads and written by the touch listeners on the UI thread.
     * volatile makes the false set on ACTION_UP visible to the running thread.
     */
    private volatile boolean isAdd = true;
    /**
     * Sleep in milliseconds between counter steps. Each press resets it to 300 before use, and the
     * thread lowers it by 10 while it is above 20, so the steps speed up: 300, 290, and so on down
     * to 20 after 28 steps.
     */
    private int index = 500;
    private boolean isCanAdd = true;
    private ImageView iv_com;
    /**
     * One map per item of the chosen spec group, with keys id, product_id, price, stock, buymin,
     * spec1, spec2 and img. A non-empty list is what makes the order and cart requests send spec
     * values.
     */
    private List<Map<String, String>> TagList = new ArrayList<Map<String, String>>();
    private String guige = "";
    private String shuliang = "";
    /**
     * First spec1 of each spec group, shown as tagGroup tags. jiexi appends one entry per group.
     */
    List<String> specList = new ArrayList<String>();
    /**
     * spec2 names of the current group, shown in tag_Top. setTagInfo clears and refills it.
     */
    List<String> specListName = new ArrayList<String>();
    private LinearLayout guigeline;
    /**
     * Position in TagList of the selected item, set by setTagInfos. addForHttp reads spec1 and
     * spec2 from this entry.
     */
    private int TagListIndex = 0;
    private TextView dialogtv_price;
    private LinearLayout.LayoutParams linearParams;

    private NumChangeButton btn_num;
    private Button btn_coll;
    private TextView yanse, sducr;
    /**
     * Either "ADD" or "BUY", set by the button that opened the dialog. The OK button branches on
     * it.
     */
    private String OKSTATE;
    /**
     * id is the selected spec item's id, sent as spec_id. Both are refreshed by setTagInfos.
     */
    private String id, productId;
    private ImageView image_product;
    private TagGroup tagGroup;
    private TagGroups tag_Top;
    private int is_spec;
    private ImageCycleView imageCycleView;
    private ScrollView tagScroll;
    /**
     * Read from the "shopcart" intent extra; Bundle.getInt gives 0 when it is absent. When it is
     * 0, the cart icon sets the "isPro" preference and calls closeActivity before finishing.
     */
    private int shopcart = 0;
    private ImageView image_add;
    /**
     * Built once in InitAnima and replayed on image_add after each successful cart add.
     */
    private AnimationSet animationSet;
    public ViewPager viewPager;
    private int PageHight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initBar must run before initView, because initDialog calls InitAnima, which reads the
        // toolbar assigned in initBar. initView must run before initData, because initData reads
        // btn_num and its reply fills views found there.
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_prodetail, true);
        // Set before initBar because its listeners and the cart-count request pass
        // ProductDetail.context.
        context = this;
        initBar();
        initView();
        initData();
    }

    private void initBar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("商品详情");
        toolbar.setTitleTextColor(getResources().getColor(R.color.app_light));
        toolbar.setBackgroundColor(Color.parseColor(Constant.COLOR_BAR));
        toolbar.setNavigationIcon(R.mipmap.right_too);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductDetail.this.finish();
            }
        });

        tbtn_shop.setVisibility(View.VISIBLE);
        // Works only when logged in. With shopcart 0 it stores "isPro" = true and calls
        // closeActivity; in either case this screen then finishes.
        tbtn_shop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyApplication.isLogin(ProductDetail.context)) {
                    if (shopcart == 0) {
                        LSharePreference.getInstance(ProductDetail.context).setBoolean("isPro", true);
                        MyApplication.getInstance().closeActivity();
                    }
                    finish();
                }

            }
        });

        // The cart count is requested only when the stored "login" flag is true. A status of 1
        // shows "nums"; any other status shows 0. addForHttp later parses this text as an integer.
        if (LSharePreference.getInstance(ProductDetail.context).getBoolean("login")) {
            String url = "apps/member/getCartNum/sign/aggregation/?uuid=" + Token.get(ProductDetail.context);
            RequestParams param = new RequestParams();
            Http.get(url, param, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                }

                @Override
                public void onSuccess(int i, Header[] headers, String s) {
                    Log(s.toString());
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(s);
                        if (jsonObject.getInt("status") == 1) {
                            tshop_num.setText(jsonObject.getInt("nums") + "");
                            tshop_num.setVisibility(View.VISIBLE);
                        } else {
                            tshop_num.setText("0");
                            tshop_num.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            tshop_num.setVisibility(View.GONE);
        }
    }

    private void initView() {
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_shortName = (TextView) findViewById(R.id.tv_nameshort);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_talk = (TextView) findViewById(R.id.tv_talk);
        image_add = (ImageView) findViewById(R.id.image_add);
        imageCycleView = (ImageCycleView) findViewById(R.id.ImageCycleView);
        LinearLayout.LayoutParams lp = new
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Keeps a 1024:640 aspect ratio from the screen width, multiplying before dividing. For
        // example, 1080 px wide gives 1080 * 640 / 1024 = 675 px tall.
        lp.height = Until.getScreenWidth(ProductDetail.context) * 640 / 1024;
        lp.width = Until.getScreenWidth(ProductDetail.context);
        imageCycleView.setLayoutParams(lp);
        btn_coll = (Button) findViewById(R.id.btn_coll);
        btn_num = (NumChangeButton) findViewById(R.id.btn_num);
        // Keeps num in step with btn_num whenever its value changes.
        btn_num.setOnNumChangeListener(new NumChangeButton.OnNumChangeListener() {
            @Override
            public void OnNumChange(String num) {
                ProductDetail.this.num = num;
            }
        });
        // The dialog is inflated once and reused. Its views, quantity and remark text keep their
        // values between openings.
        dialogView = getLayoutInflater().inflate(R.layout.activity_product_details_dialog, null);
        dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        dialog.setContentView(dialogView, new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        initDialog(dialogView);
    }

    private void initDialog(View view) {
        RelativeLayout btn_close = (RelativeLayout) view.findViewById(R.id.btn_close);
        //商品信息
        tv_size = (TextView) dialogView.findViewById(R.id.tv_size);
        // tv_size shows the selected item's price and tv_num its stock, both written by
        // setTagInfos.
        tv_num = (TextView) dialogView.findViewById(R.id.tv_num);
        yanse = (TextView) dialogView.findViewById(R.id.yanse);
        sducr = (TextView) dialogView.findViewById(R.id.sducr);
        guigeline = (LinearLayout) dialogView.findViewById(R.id.guigeline);

        //按钮
        Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
        // btn_add and btn_buy are looked up on the activity layout, not on the dialog view as the
        // other buttons are.
        Button btn_add = (Button) findViewById(R.id.btn_add);
        Button btn_buy = (Button) findViewById(R.id.btn_buy);
        Button btn_l = (Button) view.findViewById(R.id.btn_l);
        Button btn_r = (Button) view.findViewById(R.id.btn_r);
        beizhu = (EditText) view.findViewById(R.id.beizhu);
        // A Button used as the quantity label. Its text is the quantity read by both the order
        // intent and addForHttp.
        et_num = (Button) view.findViewById(R.id.et_num);
        et_num.setText("" + choose_num);
        image_product = (ImageView) view.findViewById(R.id.image);
        tagGroup = (TagGroup) view.findViewById(R.id.tag_group);
        tag_Top = (TagGroups) view.findViewById(R.id.tag_Top);
        tagGroup.setVisibility(View.GONE);
        tagScroll = (ScrollView) view.findViewById(R.id.tag_scroll);
        InitAnima();
        // While the minus button is held, a background thread posts message 1 (decrement) at a
        // rising rate. Holding it for about one second gives four steps, at 0, 300, 590 and 870
        // ms.
        btn_l.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isAdd = true;
                        index = 300;
                        // Each loop posts a step and then sleeps index ms. The loop ends at the
                        // first check after ACTION_UP or ACTION_CANCEL has cleared isAdd.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                while (isAdd) {
                                    try {
                                        handler.sendEmptyMessage(1);
                                        Thread.sleep(index);
                                        if (index > 20) {
                                            index = index - 10;
                                        }
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }).start();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        isAdd = false;
                        index = 300;
                        break;
                }

                // Returning false leaves the event unconsumed, so the button's own touch handling
                // still runs.
                return false;
            }
        });
        // Same as the minus button, but posts message 0, which increments up to 999.
        btn_r.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isAdd = true;
                        index = 300;
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                while (isAdd) {
                                    try {
                                        handler.sendEmptyMessage(0);
                                        Thread.sleep(index);
                                        if (index > 20) {
                                            index = index - 10;
                                        }
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }).start();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        isAdd = false;
                        index = 300;
                        break;
                }
                return false;
            }
        });
        //商品选择框的关闭按钮点击事件
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        //購買，弹出框
        btn_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Buying always starts from a quantity of 1, and the dialog opens only for a
                // logged-in user.
                if (MyApplication.isLogin(ProductDetail.context)) {
                    choose_num = 1;
                    et_num.setText("" + choose_num);
                    OKSTATE = "BUY";
                    showBuyDialog();
                }
            }
        });

        //加入购物车
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike buy, adding to the cart keeps the quantity left from the last use of the
                // dialog.
                if (MyApplication.isLogin(ProductDetail.context)) {
                    OKSTATE = "ADD";
                    showBuyDialog();
                }
            }
        });

        //确认按钮
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyApplication.isLogin(ProductDetail.context)) {
                    // Both branches dismiss the dialog first. ADD posts to the cart. BUY passes
                    // the product id, the et_num text, the spec id and the remark text to
                    // Submit_Orders.
                    if (OKSTATE.equals("ADD")) {
                        dialog.dismiss();
                        addForHttp();
                    } else if (OKSTATE.equals("BUY")) {
                        dialog.dismiss();
                        Intent intent = new Intent(ProductDetail.this, Submit_Orders.class);
                        intent.putExtra("goodsid", entity.getList().getProduct_info().getId());
                        intent.putExtra("nums", et_num.getText().toString());
                        // With no spec items, spec_id is sent as "-1" rather than the id field.
                        if (TagList.size() > 0) {
                            intent.putExtra("spec_id", id);
                        } else {
                            intent.putExtra("spec_id", "-1");
                        }
                        intent.putExtra("remark", beizhu.getText().toString());
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * Builds one combined set for the flying cart image, with a shared interpolator. It rotates 45
     * degrees at once and holds it, scales from 0 to 2.5 over 1200 ms, scales from 2.5 back to 0
     * between 800 and 1600 ms, and moves for 2200 ms. Every part keeps its end state.
     */
    private void InitAnima() {
        animationSet = new AnimationSet(true);
        // 1.旋转 2.半径扩大渐变消失 3.半径缩小(三个动画依次进行)　4.x，y移动
        RotateAnimation rotateAnimation = new RotateAnimation(0, 45,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        rotateAnimation.setDuration(0);
        rotateAnimation.setFillAfter(true);
        animationSet.addAnimation(rotateAnimation);

        // 半径扩大渐变消失，半径渐变消失
        ScaleAnimation scaleAnimation1 = new ScaleAnimation(0, 2.5f, 0, 2.5f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        scaleAnimation1.setDuration(1200);
        scaleAnimation1.setFillAfter(true);
        animationSet.addAnimation(scaleAnimation1);

        // 半径缩小
        ScaleAnimation scaleAnimation2 = new ScaleAnimation(2.5f, 0, 2.5f, 0,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        scaleAnimation2.setDuration(800);
        // Starts 800 ms in, so it overlaps the growing scale. Its end listener sets isCanAdd back
        // to true at 1600 ms.
        scaleAnimation2.setStartOffset(800);
        scaleAnimation2.setFillAfter(true);
        scaleAnimation2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isCanAdd = true;

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animationSet.addAnimation(scaleAnimation2);
        // x,y移动
        TranslateAnimation translateAnimation = new TranslateAnimation(0, Until.getScreenWidth(this) + Until.dip2px(this, 32f) + toolbar.getWidth(), 0, -Until.getScreenHeight(this) - Until.dip2px(this, 48f));
        translateAnimation.setDuration(2200);
        translateAnimation.setFillAfter(true);
        animationSet.addAnimation(translateAnimation);
        // image_add is visible only while the set plays.
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                image_add.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                image_add.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        animationSet.setStartOffset(0);
    }

    /**
     * Posts the dialog's choice to the cart. type 1, uuid, product id, quantity and the remark
     * text (as spec_desc) are always sent. The spec titles and values are added only when TagList
     * has items.
     */
    public void addForHttp() {
        final String nums = et_num.getText().toString();
        String shopNum = tshop_num.getText().toString();
        // The new total is worked out before the request and shown only on status 1. For example,
        // a count of "3" plus a quantity of "2" shows 5. Both texts must be decimal integers, or
        // parseInt throws before any request is sent.
        final int zongNum = Integer.parseInt(shopNum) + Integer.parseInt(nums);
        if (MyApplication.isLogin(context)) {
            String url = "apps/cart/addcart/sign/aggregation/";
            RequestParams requestParams = new RequestParams();
            requestParams.put("type", 1);
            requestParams.put("uuid", Token.get(context));
            requestParams.put("id", entity.getList().getProduct_info().getId());
            requestParams.put("nums", nums);
            requestParams.put("spec_desc", beizhu.getText().toString());
            // Spec values come from the TagList entry at TagListIndex, and the titles come from
            // the yanse and sducr labels filled by jiexi.
            if (TagList.size() > 0) {
                requestParams.put("spec_id", id);
                requestParams.put("spectitle1", yanse.getText().toString());
                requestParams.put("spectitle2", sducr.getText().toString());
                requestParams.put("spec1", TagList.get(TagListIndex).get("spec1"));
                requestParams.put("spec2", TagList.get(TagListIndex).get("spec2"));
            } else {
                requestParams.put("spec_id", "");
                requestParams.put("spectitle1", "");
                requestParams.put("spectitle2", "");
                requestParams.put("spec1", "");
                requestParams.put("spec2", "");
            }

            Http.post(url, requestParams, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                    Toast.makeText(ProductDetail.context, "数据访问失败！", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(int i, Header[] headers, String s) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(s);
                        if (jsonObject.getInt("status") == 1) {
                            Toast(jsonObject.getString("info"));
                            tshop_num.setText("" + zongNum);
                            image_add.startAnimation(animationSet);
                        } else {
                            Toast(jsonObject.getString("info"));
                        }
                    } catch (Exception e) {
                    }
                    // Runs on every successful HTTP reply, even when status is not 1 or parsing
                    // fails. It asks the main screen's adapter to refresh its cart count through
                    // the static MainActivity.mainActivity.
                    MainActivity.mainActivity.adapter.getShoppingNums();
                }
            });
        }
    }

    /**
     * Shows the shared dialog full width with wrap-content height, at x 0 and a y offset of the
     * display height, using the Dialog_animstyle window animation. Tapping outside dismisses it.
     */
    private void showBuyDialog() {
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.Dialog_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // Display.getHeight gives the height in pixels.
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        // 以下这两句是为了保证按钮可以水平满屏
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Created on the main thread, so counter steps posted from background threads are applied
     * there. Codes: 0 increments, 1 decrements, 10 resizes viewPager, 5 runs jiexi.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The bounds checks stop changes at 999 and 1, so a held button keeps posting with no
            // effect once a bound is reached.
            if (msg.what == 0) {
                if (choose_num < 999) {
                    choose_num++;
                    et_num.setText("" + choose_num);
                }
            } else if (msg.what == 1) {
                if (choose_num > 1) {
                    choose_num--;
                    et_num.setText("" + choose_num);
                }
            }

            if (msg.what == 10) {
                linearParams.height = PageHight;
                viewPager.setLayoutParams(linearParams);
            }

            // Posted by setDataSpec once entity has been set.
            if (msg.what == 5) {
                jiexi();
            }

            super.handleMessage(msg);
        }
    };

    /**
     * Rebuilds TagList and specListName from spec group i, shows the names in tag_Top, checks the
     * first tag and selects item 0. Group i must have at least one item, because tag 0 and TagList
     * entry 0 are read. A group of three items gives three maps and three tag names.
     */
    public void setTagInfo(int i) {
        TagList.clear();
        specListName.clear();
        int length = entity.getList().getSpec().get(i).size();
        for (int k = 0; k < length; k++) {
            ProductDetailENtity.ListBean.SpecBean infospec = entity.getList().getSpec().get(i).get(k);
            Map<String, String> map = new HashMap<>();
            map.put("id", infospec.getId());
            map.put("product_id", infospec.getProduct_id());
            map.put("price", infospec.getPrice());
            map.put("stock", infospec.getStock());
            map.put("buymin", infospec.getBuymin());
            map.put("spec1", infospec.getSpec1());
            map.put("spec2", infospec.getSpec2());
            map.put("img", infospec.getImg());
            specListName.add(infospec.getSpec2());
            TagList.add(map);
        }

        tag_Top.setTags(specListName);
        // Checking tag 0 matches the setTagInfos(0) call that follows, so the shown tag and the
        // selected item agree.
        tag_Top.getTagViewAt(0).setChecked(true);
        tag_Top.setVisibility(View.VISIBLE);
        setTagInfos(0);

    }

    /**
     * i must be a valid TagList index. It sets the price and stock labels, TagListIndex, id and
     * productId. It loads the item's picture into both the dialog image and the flying cart image,
     * so the animation shows the chosen item.
     */
    public void setTagInfos(int i) {
        tv_size.setText(TagList.get(i).get("price"));
        tv_num.setText(TagList.get(i).get("stock"));
        TagListIndex = i;
        id = TagList.get(i).get("id");
        productId = TagList.get(i).get("product_id");
        ImageLoader.getInstance().displayImage(TagList.get(i).get("img"), image_product, options);
        ImageLoader.getInstance().displayImage(TagList.get(i).get("img"), image_add, options);
    }

    private String proId;
    private Bundle bundle;

    /**
     * Reads the "id" and "shopcart" extras, then requests the product details with product_id and
     * uuid. If there are no extras, proId stays null. A reply that fails JSON parsing is only
     * logged.
     */
    private void initData() {
        Intent intent = getIntent();
        bundle = intent.getExtras();
        if (bundle != null) {
            proId = bundle.getString("id");
            try {
                shopcart = bundle.getInt("shopcart");
            } catch (NullPointerException e) {
            }
            Log(proId);
        }
        // Seeds num from the counter's initial value before the request is sent.
        num = btn_num.getNum() + "";
        RequestParams params = new RequestParams();
        params.put("product_id", proId);
        params.put("uuid", Token.get(this));
        // The reply goes to setDataSpec; a network failure only shows a toast.
        Http.get("apps/product/detail/sign/aggregation/", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Toast("数据获取失败");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log("商品详情页====" + responseString);
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    setDataSpec(jsonObject);
                } catch (Exception e) {
                    Log(e.getMessage());
                }
            }

        });
    }

    private ProductDetailENtity entity;
    private ProductDetailNoSpec entitys;

    /**
     * Either branch fills the name, short title, price and comment count, and sets the favorite
     * icon from "sign". Only the picture branch fills the carousel and the dialog images. Both
     * branches end by posting message 5, so jiexi runs on the handler after this returns. A
     * JSONException skips that post.
     */
    private void setDataSpec(JSONObject jsonObject) {
        String responseString = jsonObject.toString();
        try {
            // A pic_list with no picture, "" or the empty array "[]", takes the plain-JSON branch.
            if (jsonObject.getJSONObject("list").get("pic_list").toString().length() > 2) {
                // fastjson maps the whole reply onto ProductDetailENtity. Only status 1 fills the
                // views.
                entity = JSON.parseObject(responseString, ProductDetailENtity.class);
                if (entity.getStatus() == 1) {
                    toolbar.setTitle("" + entity.getList().getProduct_info().getTitle());
                    tv_name.setText("" + entity.getList().getProduct_info().getTitle());
                    tv_shortName.setText("" + entity.getList().getProduct_info().getShort_title());
                    tv_price.setText("￥" + entity.getList().getProduct_info().getPrice());
                    tv_talk.setText(entity.getList().getCount() + "条评论");

                    // Each picture URL becomes one ADInfo thumbnail, in reply order, appended to
                    // infos.
                    for (int i = 0; i < entity.getList().getPic_list().size(); i++) {
                        ADInfo info = new ADInfo();
                        info.setThumbnail(entity.getList().getPic_list().get(i));
                        infos.add(info);
                    }

                    imageCycleView.setImageResources(infos, mAdCycleViewListener);
                    ImageLoader.getInstance().displayImage(entity.getList().getPic_list().get(0), image_product, options);//dialog
                    ImageLoader.getInstance().displayImage(entity.getList().getPic_list().get(0), image_add, options);//动画飞的图
                    // Only the exact "未收藏" text counts as not favorited. Any other sign value
                    // shows the favorited icon.
                    if (entity.getList().getSign().equals("未收藏")) {
                        isColl = false;
                        btn_coll.setBackgroundResource(R.mipmap.colln);
                    } else {
                        isColl = true;
                        btn_coll.setBackgroundResource(R.mipmap.collp);
                    }
                } else {
                    Toast("数据解析失败");
                }

            } else {
                imageCycleView.setVisibility(View.GONE);
                // This branch reads the same fields with org.json instead of entity and hides the
                // carousel.
                if (jsonObject.getInt("status") == 1) {
                    JSONObject list = jsonObject.getJSONObject("list");
                    JSONObject info = list.getJSONObject("product_info");
                    tv_name.setText("" + info.getString("title"));
                    tv_shortName.setText("" + info.getString("short_title"));
                    tv_price.setText("￥" + info.getString("price"));
                    tv_talk.setText(list.getString("count") + "条评论");

                    if (list.getString("sign").equals("未收藏")) {
                        isColl = false;
                        btn_coll.setBackgroundResource(R.mipmap.colln);
                    } else {
                        isColl = true;
                        btn_coll.setBackgroundResource(R.mipmap.collp);
                    }
                    // Buy, cart, specs and the links read entity, so this branch fills it too.
                    entity = JSON.parseObject(responseString, ProductDetailENtity.class);

                } else {
                    Toast("数据解析失败");
                }

            }
            // Deferring jiexi to the handler makes it run only after entity has been assigned
            // above.
            handler.sendEmptyMessage(5);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clicks on carousel images do nothing. Images load through ImageLoader without the options
     * used elsewhere.
     */
    private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {
        @Override
        public void onImageClick(ADInfo info, int postion, View imageView) {
        }

        @Override
        public void displayImage(String imageURL, ImageView imageView) {
            ImageLoader.getInstance().displayImage(imageURL, imageView);
        }
    };

    /**
     * Builds the spec chooser from entity.getList().getSpec(), a list of groups. Each group
     * contributes only its first item. A null or empty spec list hides guigeline. For example, two
     * groups of three items each give two tagGroup tags, then setTagInfo(0) fills TagList with the
     * first group's three items.
     */
    private void jiexi() {
        try {
            if (entity.getList().getSpec() != null && entity.getList().getSpec().size() > 0) {
                guigeline.setVisibility(View.VISIBLE);
                TagList.clear();
                specListName.clear();
                int size = entity.getList().getSpec().size();
                for (int j = 0; j < size; j++) {
                    final int length = entity.getList().getSpec().get(j).size();
                    for (int i = 0; i < length; i++) {
                        ProductDetailENtity.ListBean.SpecBean infospec = entity.getList().getSpec().get(j).get(i);//规格商品信息
                        Map<String, String> map = new HashMap<>();
                        // Only item 0 of each group is used. Its titles overwrite yanse and sducr,
                        // so the last group's titles are the ones shown.
                        if (i == 0) {
                            yanse.setText(infospec.getTitle1());
                            sducr.setText(infospec.getTitle2());
                            specList.add(infospec.getSpec1());
                            specListName.add(infospec.getSpec2());

                        }
                    }
                }
                // Group 0 is checked and loaded to match. setTagInfo then clears specListName and
                // refills it from that group.
                tagGroup.setTags(specList);
                tagGroup.getTagViewAt(0).setChecked(true);
                tagGroup.setVisibility(View.VISIBLE);
                setTagInfo(0);
            } else {
                guigeline.setVisibility(View.GONE);
            }
        } catch (NullPointerException e) {
            // A NullPointerException anywhere in the build, for example while entity is still
            // null, also hides guigeline.
            guigeline.setVisibility(View.GONE);
        }
    }

    //加入购物车
    public void com(View v) {
        // Opens the dialog in add mode with no login check here; btn_ok checks login before
        // acting.
        OKSTATE = "ADD";
        showBuyDialog();
    }

    /**
     * Opens WebActivity with type "0", a fixed title and the contact URL built on
     * Constant.BASE_URL.
     */
    public void kefu(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("type", "0");
        bundle.putString("title", "联系客服");
        bundle.putString("url", Constant.BASE_URL + "?g=app&m=member&a=contact&appsign=1");
        StartActivity(WebActivity.class, bundle);
    }

    /**
     * Opens WebActivity on the product's comment URL, passing the uuid, the product title and type
     * "0".
     */
    public void talk(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("uuid", Token.get(ProductDetail.this));
        // Reads entity, which either branch of setDataSpec fills.
        bundle.putString("title", entity.getList().getProduct_info().getTitle());
        bundle.putString("type", "0");
        bundle.putString("url", entity.getList().getComment_url());
        StartActivity(WebActivity.class, bundle);
    }

    /**
     * Opens WebDetail with the token, title, type "1", product id and the detail URL from entity.
     */
    public void pro(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("token", Token.get(ProductDetail.this));
        bundle.putString("title", entity.getList().getProduct_info().getTitle());
        bundle.putString("type", "1");
        bundle.putString("id", entity.getList().getProduct_info().getId());
        bundle.putString("url", entity.getList().getUrl());
        StartActivity(WebDetail.class, bundle);
    }

    /**
     * Requires login. isColl picks between the add and remove requests, both with type 2. A
     * status-1 reply flips isColl and the icon, other statuses only show the reply's info text,
     * and parse errors are ignored.
     */
    public void collec(View v) {
        if (MyApplication.isLogin(ProductDetail.context)) {
            if (!isColl) {
                RequestParams params = new RequestParams();
                params.put("id", proId);
                // The title comes from the launch extras, not from the detail reply.
                params.put("title", bundle.getString("title"));
                params.put("uuid", Token.get(this));
                params.put("type", 2);
                Http.get("apps/member/addCollect/sign/aggregation/", params, new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        Toast("数据获取失败");
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        try {
                            JSONObject jsonObject = new JSONObject(responseString);
                            if (jsonObject.getInt("status") == 1) {
                                Toast(jsonObject.getString("info"));
                                // Flipped only after the server confirms, so a rejected request
                                // leaves the icon unchanged.
                                isColl = true;
                                btn_coll.setBackgroundResource(R.mipmap.collp);
                            } else {
                                Toast(jsonObject.getString("info"));
                            }
                        } catch (Exception e) {
                        }
                    }
                });
            } else {
                RequestParams params = new RequestParams();
                params.put("ids", proId);
                params.put("uuid", Token.get(this));
                params.put("type", 2);
                Http.get("apps/member/favoriteDel/sign/aggregation/", params, new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        Toast("数据获取失败");
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        Log(responseString);
                        try {
                            JSONObject jsonObject = new JSONObject(responseString);
                            if (jsonObject.getInt("status") == 1) {
                                Toast(jsonObject.getString("info"));
                                isColl = false;
                                btn_coll.setBackgroundResource(R.mipmap.colln);
                            } else {
                                Toast(jsonObject.getString("info"));
                            }
                        } catch (Exception e) {
                        }
                    }
                });
            }
        }
    }

    /**
     * Opens the share panel with five targets. The text and target URL come from the launch extras
     * "title" and "url", the image is the app logo resource and the title is fixed.
     */
    public void share(View v) {
        // Hands the shared spec dialog to the share library's Config before the panel opens.
        Config.dialog = dialog;
        SHARE_MEDIA[] displaylist = new SHARE_MEDIA[]
                {
                        SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA
                };

        UMImage image = new UMImage(ProductDetail.this, R.mipmap.logo);

        new ShareAction(ProductDetail.this).setDisplayList(displaylist).withText(bundle.getString("title"))
                .withTitle("产品分享")
                .withTargetUrl(bundle.getString("url"))
                .withMedia(image)
                .open();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the carousel's automatic cycling while the screen is paused.
        imageCycleView.pushImageCycle();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts cycling whenever the screen returns to the foreground, including the first
        // start.
        imageCycleView.startImageCycle();
    }
}
