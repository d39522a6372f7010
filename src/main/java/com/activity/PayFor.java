/*
 * Payment screen with three modes, chosen from intent extras in the order orderid, balance, ordid.
 * With orderid it loads the order's pay amount and the account balance, then pays from the balance
 * through the pay endpoint. With balance it creates a recharge record on the first tap, switches
 * to that record's id, and pays online. With only ordid it pays an existing recharge record online
 * through OnlinePay.pay.
 */
package com.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.BaseActivity;
import com.common.Http;
import com.common.Token;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.pay.OnlinePay;

import org.apache.http.Header;
import org.json.JSONObject;
import org.unionapp.shdj.R;

/**
 * 支付: orderid 商品订单(余额支付), balance 新的充值金额, ordid 未支付的充值记录(在线支付)
 */
public class PayFor extends BaseActivity {
    private TextView title, money, balance;
    private LinearLayout balanceRow;
    private Button pay;
    /**
     * recharge holds the "balance" extra, the amount to recharge, not the account balance. ordid
     * is either given by the intent or filled in by addRecharge.
     */
    private String orderid, recharge, ordid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_payfor, true);
        initView();
        initData();
    }

    private void initView() {
        orderid = getIntent().getStringExtra("orderid");
        recharge = getIntent().getStringExtra("balance");
        ordid = getIntent().getStringExtra("ordid");
        toolbar.setTitle("支付");
        toolbar.setTitleTextColor(getResources().getColor(R.color.app_text_dark));
        toolbar.setNavigationIcon(R.mipmap.right_too);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title = (TextView) findViewById(R.id.tv_pay_title);
        money = (TextView) findViewById(R.id.tv_pay_money);
        balance = (TextView) findViewById(R.id.tv_pay_balance);
        balanceRow = (LinearLayout) findViewById(R.id.ll_pay_balance);
        pay = (Button) findViewById(R.id.btn_pay);
        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same precedence as initData, so if both orderid and balance are passed, the
                // order mode wins.
                if (orderid != null) {
                    payOrder();
                } else if (recharge != null) {
                    addRecharge();
                } else {
                    // An existing recharge record is paid with an empty sum string.
                    onlinePay(ordid, "");
                }
            }
        });
    }

    private void initData() {
        // The recharge modes make no network call. They show either the amount or the record id,
        // hide the balance row and relabel the button.
        if (orderid == null) {
            title.setText(recharge != null ? "账户充值" : "充值订单：" + ordid);
            money.setText(recharge != null ? "¥" + recharge : "");
            balanceRow.setVisibility(View.GONE);
            pay.setText("在线支付");
            return;
        }
        title.setText("订单号：" + orderid);
        // orderid and the uuid are appended straight into the query string of the payinfo request.
        Http.get("apps/order/payinfo/sign/aggregation/?uuid=" + Token.get(context) + "&orderid=" + orderid, new RequestParams(), new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                Toast("数据访问失败！");
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getInt("status") == 1) {
                        // Both amounts come from the "list" object of the response.
                        money.setText("¥" + jsonObject.getJSONObject("list").getString("paymoney"));
                        balance.setText("¥" + jsonObject.getJSONObject("list").getString("balance"));
                    } else {
                        Toast(jsonObject.getString("info"));
                    }
                } catch (Exception e) {
                    Log(e.getMessage());
                }
            }
        });
    }

    private void payOrder() {
        RequestParams params = new RequestParams();
        params.put("uuid", Token.get(context));
        params.put("orderid", orderid);
        Http.post("apps/order/pay/sign/aggregation/", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                Toast("支付失败！");
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // The server's info text is shown for any status; the screen closes only on
                    // status 1.
                    Toast(jsonObject.getString("info"));
                    if (jsonObject.getInt("status") == 1) {
                        finish();
                    }
                } catch (Exception e) {
                    Log(e.getMessage());
                }
            }
        });
    }

    private void addRecharge() {
        RequestParams params = new RequestParams();
        params.put("uuid", Token.get(context));
        params.put("money", recharge);
        Http.post("apps/member/recharge/sign/aggregation/", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                Toast("数据访问失败！");
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getInt("status") == 1) {
                        // After the record is created, ordid takes its id and recharge is cleared.
                        // A second tap then goes to the ordid branch and retries online payment
                        // for the same record instead of creating another.
                        ordid = jsonObject.getJSONObject("list").getString("id");
                        recharge = null;
                        title.setText("充值订单：" + ordid);
                        // optString yields an empty string when pay_money is absent.
                        onlinePay(ordid, jsonObject.getJSONObject("list").optString("pay_money"));
                    } else {
                        Toast(jsonObject.getString("info"));
                    }
                } catch (Exception e) {
                    Log(e.getMessage());
                }
            }
        });
    }

    private void onlinePay(String id, String sum) {
        // The boolean returned by OnlinePay.pay decides the outcome. On true the screen closes; on
        // false the message names the pending record and the screen stays open for another
        // attempt.
        if (OnlinePay.pay(sum)) {
            Toast("支付成功");
            finish();
        } else {
            Toast("支付未完成，充值订单" + id + "待支付");
        }
    }
}
