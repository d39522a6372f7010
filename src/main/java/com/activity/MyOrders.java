/*
 * Orders screen with four fragments in a ViewPager and a RadioGroup of matching tabs, kept in step
 * both ways. Swiping to a page checks the radio button at the same index in tabs, and checking a
 * button moves the pager to that index. The starting tab comes from the string extra "gets".
 */
package com.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.base.BaseActivity;
import com.quarevex.Fragment_orders;
import com.quarevex.Fragment_pay_money;
import com.quarevex.Fragment_reserve;
import com.quarevex.Fragment_savegoods;

import org.unionapp.shdj.R;

/**
 * 我的订单: 全部, 待付款, 待发货, 待收货 四个标签页, extra "gets" 为打开的标签页
 */
public class MyOrders extends BaseActivity {
    private ViewPager viewPager;
    private RadioGroup rg_tabs;
    /**
     * Fragment order must match the order of tabs: index i in one array is index i in the other.
     */
    private Fragment[] fragments = {Fragment_orders.newInstance(), Fragment_pay_money.newInstance(),
            Fragment_reserve.newInstance(), Fragment_savegoods.newInstance()};
    private int[] tabs = {R.id.rb_orders, R.id.rb_pay_money, R.id.rb_reserve, R.id.rb_savegoods};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_my_orders, true);
        initView();
    }

    private void initView() {
        toolbar.setTitle("我的订单");
        toolbar.setNavigationIcon(R.mipmap.right_too);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        viewPager = (ViewPager) findViewById(R.id.vp_orders);
        rg_tabs = (RadioGroup) findViewById(R.id.rg_tabs);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                ((RadioButton) findViewById(tabs[position])).setChecked(true);
            }
        });
        rg_tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Searches the four ids for the checked one and moves the pager to its index.
                for (int i = 0; i < tabs.length; i++) {
                    if (tabs[i] == checkedId) {
                        viewPager.setCurrentItem(i);
                    }
                }
            }
        });
        // "gets" is parsed from a string and defaults to "0"; the value must be 0 to 3. For
        // example, "2" checks rb_reserve, and the group listener registered above then moves the
        // pager to page 2, which is why the listeners are set first.
        int gets = Integer.parseInt(getIntent().getExtras().getString("gets", "0"));
        ((RadioButton) findViewById(tabs[gets])).setChecked(true);
    }
}
