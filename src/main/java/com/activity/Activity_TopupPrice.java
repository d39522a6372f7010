/*
 * Takes a recharge amount and passes it on. When the confirm button finds the field non-empty, it
 * starts PayFor with the trimmed text under "balance" and closes this screen. The toolbar
 * navigation icon also closes it.
 */
package com.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.base.BaseActivity;
import com.common.Constant;
import com.common.Until;

import org.unionapp.shdj.R;

/**
 * 账户充值
 */
public class Activity_TopupPrice extends BaseActivity {
    private Button mooney_btn_surepay = null;
    private EditText mEdit = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topup_price);

        initView();
    }

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbarss);
        toolbar.setTitle("账户充值");
        toolbar.setTitleTextColor(getResources().getColor(R.color.app_light));
        toolbar.setBackgroundColor(Color.parseColor(Constant.COLOR_BAR));
        toolbar.setNavigationIcon(R.mipmap.right_too); //设置导航图标
        mooney_btn_surepay = (Button) findViewById(R.id.mooney_btn_surepay);
        mEdit = (EditText) findViewById(R.id.price_num_edit);
        mooney_btn_surepay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is only checked for emptiness here; it is passed on as typed after
                // trimming, with no numeric parsing.
                if (Until.isEmpty(mEdit.getText().toString().trim())) {
                    Toast("请输入充值金额");
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("balance", mEdit.getText().toString().trim());
                    StartActivity(PayFor.class, bundle);
                    // Finishing after starting PayFor takes this screen off the back stack, so
                    // going back from payment skips it.
                    Activity_TopupPrice.this.finish();
                }

            }
        });
        //toolbar监听事件
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The navigation icon set in initView closes the screen without starting payment.
                Activity_TopupPrice.this.finish();
            }
        });
    }
}
