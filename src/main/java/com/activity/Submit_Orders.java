/*
 * Shows an order confirmation screen and places the order. On creation it posts the goods id,
 * quantity, spec id and remark from the launching Intent to the confirm endpoint. It then fills
 * the address block, the totals and a flattened goods list from the reply. The user may pick an
 * address or a coupon in other screens, and their results update addId and couId. The submit
 * button posts these to the add-order endpoint and, on success, opens PayFor with the new order id
 * and closes this screen.
 */
package com.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MyApplication;
import com.adapter.SubmitOrdersAdapter;
import com.base.BaseActivity;
import com.common.Http;
import com.common.Token;
import com.custom.IlistView;
import com.entity.SubmitOrderEntity;
import com.entity.SubmitOrderRequestEntity;
import com.quarevex.SerializableMap;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;
import org.unionapp.shdj.R;

public class Submit_Orders extends BaseActivity {

    private IlistView ilistView;
    private TextView name, phone, address, nums, price, finalprice;
    private RelativeLayout addaddress;
    private LinearLayout orderaddress;
    private EditText editText;
    private Button submit;
    private SubmitOrdersAdapter adapter;
    private List<SubmitOrderEntity.ProduceList> list;
    private SerializableMap map;
    private SubmitOrderEntity submitOrderEntity;
    /**
     * id and num come from the Intent in initData and are reused on submit. addId comes from the
     * confirm reply or the address picker, while couId comes only from the coupon picker.
     */
    private String id = "", num = "", remark = "", _remarkStr = "", addId, couId, spec_id = "";
    private Map<Integer, Integer> data;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_submit_orders, true);
        initView();
        // initView must run first, because the confirm reply's handler writes into the views and
        // may disable the submit button found there.
        initData();


    }

    private void initView() {
        toolbar.setTitle("提交订单");
        toolbar.setBackgroundColor(getResources().getColor(R.color.app_white));
        toolbar.setNavigationIcon(R.mipmap.right_too);//制定toolBar的ico
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar.setTitleTextColor(getResources().getColor(R.color.app_text_dark));
        name = (TextView) findViewById(R.id.tv_amenn);
        phone = (TextView) findViewById(R.id.tv_amp);
        address = (TextView) findViewById(R.id.tv_addrsa);
        ilistView = (IlistView) findViewById(R.id.order_ilistvew);
        nums = (TextView) findViewById(R.id.tv_snus);
        price = (TextView) findViewById(R.id.tv_js);
        finalprice = (TextView) findViewById(R.id.tv_azf);
        addaddress = (RelativeLayout) findViewById(R.id.rl_a);
        orderaddress = (LinearLayout) findViewById(R.id.ordersss);
        editText = (EditText) findViewById(R.id.et_please_num);

        submit = (Button) findViewById(R.id.btn_alljs);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order is posted only when MyApplication.isLogin returns true. The loading
                // indicator is started here and stopped in both callbacks.
                if (MyApplication.isLogin(context)) {
                    startLoad();
                    RequestParams params = new RequestParams();
                    params.put("goodsid", id);
                    params.put("nums", num);
                    params.put("address_id", addId);
                    params.put("coupon_id", couId);
                    params.put("buyermsg", editText.getText());
                    params.put("uuid", Token.get(context));//设备唯一吗
                    Http.post("apps/order/addorder/sign/aggregation/", params, new TextHttpResponseHandler() {
                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            stopLoad();

                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            try {
                                JSONObject jsonObject = new JSONObject(responseString);
                                // Status 1 means the order was created. fastjson maps the same
                                // text to SubmitOrderRequestEntity to read the order id.
                                if (jsonObject.getInt("status") == 1) {
                                    SubmitOrderRequestEntity submitOrderRequestEntity = com.alibaba.fastjson.JSONObject.parseObject(responseString, SubmitOrderRequestEntity.class);
                                    // If the main screen's third fragment is attached, it receives
                                    // onHiddenChanged(false), as if it had just become visible.
                                    if (MainActivity.mainActivity.fragments[2].isAdded()) {
                                        MainActivity.mainActivity.fragments[2].onHiddenChanged(false);
                                    }
                                    Intent intent = new Intent(context, PayFor.class);
                                    intent.putExtra("orderid", submitOrderRequestEntity.getList().getOrderid());
                                    startActivity(intent);
                                    // Closing here means that returning from PayFor skips this
                                    // screen.
                                    finish();
                                } else {
                                    Toast(jsonObject.getString("info"));
                                }
                            } catch (Exception e) {
                                Log(e.getMessage());
                            }
                            // Runs after the try block, so the loading indicator stops whether the
                            // reply succeeded, carried another status or could not be parsed.
                            stopLoad();
                        }
                    });
                }
            }
        });
    }

    private void initData() {
        // Reads the four extras set by the launching screen. Any extra that is missing is null.
        id = getIntent().getStringExtra("goodsid");
        num = getIntent().getStringExtra("nums");
        spec_id=getIntent().getStringExtra("spec_id");
        remark = getIntent().getStringExtra("remark");

        RequestParams params = new RequestParams();
        Log("goodsid=" + id + "nums=" + num+"spec_id="+spec_id + "remark=" +remark);
        params.put("goodsid", id);
        params.put("nums", num);
        params.put("spec_id",spec_id);
        params.put("uuid", Token.get(context));//设备唯一吗
        params.put("remark", remark);
        // A network failure is ignored and leaves the screen unfilled. A parse error shows a toast
        // and disables submit, so the button no longer responds.
        Http.post("apps/order/confirmorder/sign/aggregation/", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    Log(responseString);
                    JSONObject jsonObject = new JSONObject(responseString);
                    if (jsonObject.getInt("status") == 1) {
                        submitOrderEntity = com.alibaba.fastjson.JSONObject.parseObject(responseString, SubmitOrderEntity.class);
                        setData(submitOrderEntity);

                    } else {
                        Toast(jsonObject.getString("info"));
                    }
                } catch (Exception e) {
                    Log(e.getMessage());
                    Toast("数据解析失败");
                    submit.setEnabled(false);
                }
            }
        });
    }

    public void setData(SubmitOrderEntity submitOrderEntity) {
        // With an address in the reply, the address block is shown and its id kept for submit.
        // Without one, the add-address row is shown and addId is left for the picker to set.
        if (submitOrderEntity.getList().getAddress_info() != null) {
            orderaddress.setVisibility(View.VISIBLE);
            addaddress.setVisibility(View.GONE);
            name.setText(submitOrderEntity.getList().getAddress_info().getName());
            phone.setText(submitOrderEntity.getList().getAddress_info().getPhone());
            address.setText(submitOrderEntity.getList().getAddress_info().getAddress_detail());
            addId = submitOrderEntity.getList().getAddress_info().getAddress_id();
        } else {
            orderaddress.setVisibility(View.GONE);
            addaddress.setVisibility(View.VISIBLE);
        }
        nums.setText(submitOrderEntity.getList().getTotal_num() + "");
        price.setText("¥" + submitOrderEntity.getList().getTotal_price());
        // Both price labels show the same total_price. No coupon amount is applied on this screen.
        finalprice.setText("¥" + submitOrderEntity.getList().getTotal_price());
        list = new ArrayList<>();

        // goods_arr is a list of groups, and the nested loops flatten it in order into one list.
        // For example, groups [a, b] and [c] give [a, b, c].
        for (int j = 0; j < submitOrderEntity.getList().getGoods_arr().size(); j++) {
            for (int i = 0; i < submitOrderEntity.getList().getGoods_arr().get(j).size(); i++) {
                list.add(submitOrderEntity.getList().getGoods_arr().get(j).get(i));
            }
        }

        // A new adapter is created on every call, replacing any previous one on the list view.
        adapter = new SubmitOrdersAdapter(context, list);
        ilistView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data, such as leaving a picker by going back, change nothing.
        if (data != null) {

            switch (requestCode) {
                // Request code 0 comes from address(). The chosen address's id, name, address and
                // phone replace what the confirm reply showed.
                case 0:
                    Bundle bundle = data.getExtras();
                    addId = bundle.getString("id");
                    orderaddress.setVisibility(View.VISIBLE);
                    addaddress.setVisibility(View.GONE);
                    name.setText(bundle.getString("name"));
                    address.setText(bundle.getString("address"));
                    phone.setText(bundle.getString("phone"));
                    break;
                // Request code 1 comes from coupons(). The coupon id is kept for submit, and a
                // toast shows the id joined directly to the money value.
                case 1:
                    Bundle bundle1 = data.getExtras();
                    couId = bundle1.getString("id");
                    String money = bundle1.getString("money");
                    Toast(couId + money);
                    break;
                default:
                    break;
            }
        }
    }

    //地址查找
    public void address(View v) {
        // Passes isChoose = true to the Address screen and waits for its result under request code
        // 0.
        Bundle bundle = new Bundle();
        bundle.putBoolean("isChoose", true);
        StartActivityForResult(Address.class, bundle, 0);
    }

    //优惠券查找
    public void coupons(View v) {
        // Passes isChoose = true to the Coupons screen and waits for its result under request code
        // 1.
        Bundle bundle = new Bundle();
        bundle.putBoolean("isChoose", true);
        StartActivityForResult(Coupons.class, bundle, 1);
    }

}
