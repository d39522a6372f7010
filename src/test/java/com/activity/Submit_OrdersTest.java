/*
 * Tests the Submit_Orders checkout screen: the preview reached from the cart, choosing an address
 * and a coupon in their picker screens, submitting, and the refusals for no address and no login.
 * Robolectric does not deliver results between activities by itself, so pick() builds the picker
 * from the recorded intent, clicks a row and hands the picker's result back by hand. The tall
 * screen qualifier leaves room for list rows to be laid out, because rows are taken with
 * getChildAt, which returns only child views that exist.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.AppTest;
import com.quarevex.Fragment3Test;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.unionapp.shdj.R;

@Config(qualifiers = "h2000dp")
public class Submit_OrdersTest extends AppTest {

    /**
     * Clicks viewId, checks that the next started intent targets class c with isChoose set, and
     * builds the picker from that same intent. The Address picker uses lv_list_addr and any other
     * class uses lv_coupons. Picking the row must finish the picker, and its result code and
     * intent are passed to receiveResult together with the original request.
     */
    static <T extends android.app.Activity> T pick(android.app.Activity from, int viewId, Class<T> c, int row) {
        click(from.findViewById(viewId));
        Intent request = next();
        assertEquals(c.getName(), request.getComponent().getClassName());
        assertTrue(request.getBooleanExtra("isChoose", false));
        T picker = Robolectric.buildActivity(c, request).setup().get();
        settle();
        ListView list = view(picker, c == Address.class ? R.id.lv_list_addr : R.id.lv_coupons);
        list.performItemClick(list.getChildAt(row), row, row);
        settle();
        assertTrue(picker.isFinishing());
        shadowOf(from).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        return picker;
    }

    @Test
    public void checkoutPreviewsPicksAnAddressAndACouponAndMakesTheOrder() {
        MainActivity main = Fragment3Test.cartTab();
        ListView cart = view(main, R.id.lv_list_shop);
        ((CheckBox) cart.getChildAt(0).findViewById(R.id.shop_check)).setChecked(true);
        click(view(main, R.id.shop_operate));
        Submit_Orders submit = follow(Submit_Orders.class);

        assertEquals(View.VISIBLE, ((View) view(submit, R.id.ordersss)).getVisibility());
        assertEquals("张三", ((TextView) view(submit, R.id.tv_amenn)).getText().toString());
        assertEquals("2", ((TextView) view(submit, R.id.tv_snus)).getText().toString());
        assertEquals("¥124.00", ((TextView) view(submit, R.id.tv_azf)).getText().toString());
        ListView goods = view(submit, R.id.order_ilistvew);
        assertEquals("颜色:黑色 尺码:S", ((TextView) goods.getChildAt(0).findViewById(R.id.guige)).getText().toString());
        assertEquals("暂无备注", ((TextView) goods.getChildAt(0).findViewById(R.id.edtv)).getText().toString());

        // Row 1 of each picker is chosen. The address must replace the default name and street
        // shown in the preview.
        pick(submit, R.id.ordersss, Address.class, 1);
        assertEquals("李四", ((TextView) view(submit, R.id.tv_amenn)).getText().toString());
        assertEquals("中关村大街1号", ((TextView) view(submit, R.id.tv_addrsa)).getText().toString());
        pick(submit, R.id.rl_coupons, Coupons.class, 1);
        assertEquals("220.00", toast());

        click(view(submit, R.id.btn_alljs));
        assertTrue(submit.isFinishing());
        assertEquals("the ordered goods left the cart", 2, cart.getAdapter().getCount());
        PayFor pay = follow(PayFor.class);
        // The preview total of 124.00 less the chosen coupon leaves 104 to pay, so the coupon is
        // worth 20 here.
        assertEquals("the coupon came off the price", "¥104", ((TextView) view(pay, R.id.tv_pay_money)).getText().toString());
    }

    @Test
    public void withoutAnAddressSubmittingSaysSo() {
        login();
        Address address = start(Address.class, null);
        ListView list = view(address, R.id.lv_list_addr);
        // Deletes the row at position 0 twice through the long-press dialog. After that the empty
        // address panel must show.
        for (int i = 0; i < 2; i++) {
            list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
            click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_negative));
            assertEquals("删除成功", toast());
        }
        assertEquals(View.VISIBLE, ((View) view(address, R.id.rl_gaddr)).getVisibility());

        // A direct buy of goods 2 with no spec and an empty remark, made once no address exists,
        // so the checkout shows its missing-address panel and refuses to submit.
        Bundle extras = new Bundle();
        extras.putString("goodsid", "2");
        extras.putString("nums", "1");
        extras.putString("spec_id", "-1");
        extras.putString("remark", "");
        Submit_Orders submit = start(Submit_Orders.class, extras);
        assertEquals(View.VISIBLE, ((View) view(submit, R.id.rl_a)).getVisibility());
        click(view(submit, R.id.btn_alljs));
        assertEquals("请选择收货地址", toast());
    }

    @Test
    public void submittingWhileLoggedOutOpensLoginAndLeavesNoLoadingView() {
        Submit_Orders submit = start(Submit_Orders.class, null);
        click(view(submit, R.id.btn_alljs));
        assertEquals(LoginMain.class.getName(), next().getComponent().getClassName());
        // A loading dialog may have been created, but none may still be showing once the login
        // screen has been started.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }
}
