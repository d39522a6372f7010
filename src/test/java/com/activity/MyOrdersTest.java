/*
 * Drives the MyOrders tab screen, its order rows and the screens they open, using orders 1001 to
 * 1006 as the tests expect them to be listed. A row is located by binding every position to read
 * its order number and then binding the matching position again. shown() reduces a row to its
 * state text plus its visible button labels, so one string captures a row's whole state. Tests
 * open the screen through orders(), whose "gets" extra picks the first tab, and they check actions
 * by toasts and by switching tabs so the lists load again.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.AppTest;
import com.common.LSharePreference;
import com.custom.IlistView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.unionapp.shdj.R;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class MyOrdersTest extends AppTest {

    /**
     * The tab index is passed as a string. These tests use "0" for all orders, "1" for the to-pay
     * tab and "3" for a later tab.
     */
    private static MyOrders orders(String gets) {
        Bundle bundle = new Bundle();
        bundle.putString("gets", gets);
        return start(MyOrders.class, bundle);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The order ids the list shows, top to bottom. */
    private static List<String> ids(ListView list) {
        List<String> ids = new ArrayList<>();
        // Binds each position with a null convertView, so every call builds new row views.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ids.add(text(list.getAdapter().getView(i, null, list), R.id.tv_nnums));
        }
        return ids;
    }

    /** The row of one order, bound fresh. */
    private static View row(ListView list, String orderId) {
        // indexOf gives -1 for a missing order. The assertion turns that into a named failure
        // instead of a call with a bad adapter position.
        int i = ids(list).indexOf(orderId);
        assertTrue(orderId + " not listed", i >= 0);
        return list.getAdapter().getView(i, null, list);
    }

    /** State text, then the text of each visible button (main, then secondary). */
    private static String shown(View row) {
        // Buttons that are INVISIBLE or GONE are left out, so the string lists only what a user
        // could press. A row with empty state text and no visible button yields "", as the last
        // action test expects.
        StringBuilder b = new StringBuilder(text(row, R.id.tv_dstate));
        for (int id : new int[]{R.id.btn_sed, R.id.btn_dddd}) {
            Button button = row.findViewById(id);
            if (button.getVisibility() == View.VISIBLE) {
                b.append(" ").append(button.getText());
            }
        }
        return b.toString();
    }

    @Test
    public void getsPicksTheTabAndEachTabListsItsOrders() {
        login();
        MyOrders a = orders("1");
        ViewPager pager = view(a, R.id.vp_orders);
        // Opening with gets "1" must select pager item 1, check its radio button and list only the
        // orders still to pay, newest first.
        assertEquals(1, pager.getCurrentItem());
        assertTrue(((RadioButton) view(a, R.id.rb_pay_money)).isChecked());
        assertEquals(List.of("1006", "1001"), ids(view(a, R.id.lv_paymoney)));

        // Clicking a tab's radio button moves the pager, for example to item 2 for rb_reserve.
        click(view(a, R.id.rb_reserve));
        assertEquals(2, pager.getCurrentItem());
        assertEquals(List.of("1002"), ids(view(a, R.id.lv_reserve)));
        click(view(a, R.id.rb_savegoods));
        assertEquals(List.of("1003"), ids(view(a, R.id.lv_savegoods)));
        click(view(a, R.id.rb_orders));
        // The all-orders tab lists every order by descending number.
        assertEquals(List.of("1006", "1005", "1004", "1003", "1002", "1001"), ids(view(a, R.id.lv_allorders)));

        assertEquals(3, ((ViewPager) view(orders("3"), R.id.vp_orders)).getCurrentItem());
    }

    @Test
    public void anEmptyTabsButtonReturnsToTheHomeTab() {
        login();
        // The stored uuid is replaced before the screen opens. The checks below expect this user
        // to have no orders, so the empty panel shows and the list is GONE.
        LSharePreference.getInstance(RuntimeEnvironment.getApplication()).setString("uuid", "second-uuid");
        MyOrders a = orders("0");
        assertEquals(View.VISIBLE, ((View) view(a, R.id.rl_gssat1)).getVisibility());
        assertEquals(View.GONE, ((View) view(a, R.id.lv_allorders)).getVisibility());
        // The empty panel's button must set isMain in shared preferences and finish the screen.
        click(view(a, R.id.btn_1));
        assertTrue(LSharePreference.getInstance(a).getBoolean("isMain"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void eachStateShowsItsButtonsAlsoOnARecycledRow() {
        login();
        ListView list = view(orders("0"), R.id.lv_allorders);
        assertEquals("待付款 立即付款 取消订单", shown(row(list, "1001")));
        assertEquals("待发货 申请退款", shown(row(list, "1002")));
        assertEquals("待收货 确认收货 查看物流", shown(row(list, "1003")));
        assertEquals("待评价 去评价", shown(row(list, "1004")));
        assertEquals("退款中 完成退款 取消退款", shown(row(list, "1005")));
        // Binding order 1003 into the view built for 1001 checks that the adapter resets every
        // button and label a to-receive row does not use, because a to-pay row shows another
        // button set.
        View recycled = list.getAdapter().getView(ids(list).indexOf("1003"), row(list, "1001"), list);
        assertEquals("待收货 确认收货 查看物流", shown(recycled));
    }

    @Test
    public void actionsChangeTheOrdersOnTheServer() {
        login();
        MyOrders a = orders("0");
        ListView list = view(a, R.id.lv_allorders);

        // btn_sed is the main action and btn_dddd the secondary one. The screen or request each
        // one triggers depends on the row's state, as the intents checked below show.
        click(row(list, "1006").findViewById(R.id.btn_sed));
        Intent pay = next();
        assertEquals(PayFor.class.getName(), pay.getComponent().getClassName());
        assertEquals("1006", pay.getStringExtra("orderid"));
        click(row(list, "1003").findViewById(R.id.btn_dddd));
        Intent logistics = next();
        assertEquals(WebActivity.class.getName(), logistics.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18080/page/logistics/1003", logistics.getStringExtra("url"));
        click(row(list, "1004").findViewById(R.id.btn_sed));
        assertEquals(Appriase.class.getName(), next().getComponent().getClassName());
        IlistView goods = row(list, "1004").findViewById(R.id.ilistvew);
        // Position 1 of order 1004's nested goods list must open product 10.
        click(goods.getAdapter().getView(1, null, goods).findViewById(R.id.ly_ooo));
        assertEquals("10", next().getStringExtra("id"));

        // These four actions change order states. Their toasts only confirm each request. The new
        // states are checked after the tabs load again.
        click(row(list, "1002").findViewById(R.id.btn_sed));
        assertEquals("申请退款成功", toast());
        click(row(list, "1003").findViewById(R.id.btn_sed));
        assertEquals("确认收货", toast());
        click(row(list, "1005").findViewById(R.id.btn_dddd));
        assertEquals("取消退款成功", toast());
        click(row(list, "1001").findViewById(R.id.btn_dddd));
        assertEquals("数据已删除", toast());
        // Deleting 1001 removes it from the live list without reopening the tab.
        assertEquals(List.of("1006", "1005", "1004", "1003", "1002"), ids(list));

        // Leaving the tab and coming back rebuilds the lists. 1003 now awaits a review, 1005 is
        // back to awaiting shipment after its refund was cancelled, and 1002 is refunding.
        click(view(a, R.id.rb_pay_money));
        assertEquals(List.of("1006"), ids(view(a, R.id.lv_paymoney)));
        click(view(a, R.id.rb_orders));
        list = view(a, R.id.lv_allorders);
        assertEquals("待评价 去评价", shown(row(list, "1003")));
        assertEquals("待发货 申请退款", shown(row(list, "1005")));
        assertEquals("退款中 完成退款 取消退款", shown(row(list, "1002")));

        click(row(list, "1002").findViewById(R.id.btn_sed));
        assertEquals("已完成退款", toast());
        click(view(a, R.id.rb_pay_money));
        click(view(a, R.id.rb_orders));
        list = view(a, R.id.lv_allorders);
        // A fully refunded order shows no state text and no button. It is bound into the recycled
        // 1006 row, so anything left over from a to-pay row would show here.
        assertEquals("", shown(list.getAdapter().getView(ids(list).indexOf("1002"), row(list, "1006"), list)));
    }

    @Test
    public void aPostedReviewTakesTheItemsOffTheReviewList() throws Exception {
        login();
        // The controller is kept so that the same Appriase instance can be paused and resumed
        // after the review is posted.
        ActivityController<Appriase> controller = Robolectric.buildActivity(Appriase.class).setup();
        settle();
        Appriase a = controller.get();
        ListView list = view(a, R.id.lv_appriase);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("1004", text(row, R.id.tv_dnum));

        // The item area of the first review row must open product 6.
        click(row.findViewById(R.id.ly_xxx));
        assertEquals("6", next().getStringExtra("id"));
        click(row.findViewById(R.id.btn_sed));
        Intent review = next();
        assertEquals(WebUrl.class.getName(), review.getComponent().getClassName());
        String page = review.getBundleExtra("url").getString("url");
        assertEquals("http://127.0.0.1:18080/page/review/1004", page);
        WebUrl web = Robolectric.buildActivity(WebUrl.class, review).setup().get();
        // The review page must load with the logged-in uuid appended as a query parameter.
        assertEquals(page + "?uuid=demo-uuid", shadowOf((WebView) view(web, R.id.webview)).getLastLoadedUrl());

        // Posts the review straight to the page URL with a UTF-8 form body that carries the uuid,
        // order id 1004 and a content field, as the page's form would.
        HttpURLConnection post = (HttpURLConnection) new URL(page).openConnection();
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            out.write("uuid=demo-uuid&orderid=1004&content=%E5%BE%88%E5%A5%BD".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, post.getResponseCode());
        // Pausing and resuming makes the screen load its list again. After the review the list
        // must be empty, the empty text visible and the list not visible.
        controller.pause().resume();
        settle();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, ((View) view(a, R.id.tv_appriase_empty)).getVisibility());
        assertFalse(list.getVisibility() == View.VISIBLE);
    }

    @Test
    public void twoOrdersCancelledBeforeTheFirstReplyBothGo() throws Exception {
        login();
        ListView list = view(orders("0"), R.id.lv_allorders);
        View first = row(list, "1006");
        View last = row(list, "1001");
        // The first cancel is a bare performClick and the second goes through click(), with
        // replied() between them. Both 1006 and 1001 must leave the list, and the four orders
        // between them stay in order.
        first.findViewById(R.id.btn_dddd).performClick();
        replied();
        click(last.findViewById(R.id.btn_dddd));
        assertEquals(List.of("1005", "1004", "1003", "1002"), ids(list));
    }
}
