/*
 * Covers the ProductDetail screen: its header, the spec dialog shared by add-to-cart and buy, the
 * favourite toggle, its links and share intent, and a product without pictures. Products are
 * opened with the extras built by product(). The dialog's quantity stepper is driven by touch
 * events, so press() sends a real down event followed by an up or cancel, sleeps between them,
 * then calls settle(). Cart counts are compared with a value read before the action, so the checks
 * do not depend on what the cart already held.
 */
package com.activity;

import static com.activity.ActivityProuTest.badge;
import static com.activity.ActivityProuTest.opened;
import static com.activity.ActivityProuTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.AppTest;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.common.LSharePreference;
import com.custom.ImageCycleView;
import com.custom.TagGroup;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.unionapp.shdj.R;

import java.lang.reflect.Field;

import server.StubServer;

public class ProductDetailTest extends AppTest {

    /**
     * The url always points at the product page for the same id, and type is always "2".
     */
    static Bundle product(String id, String title) {
        Bundle b = new Bundle();
        b.putString("id", id);
        b.putString("title", title);
        b.putString("url", "http://127.0.0.1:18080/page/product/" + id);
        b.putString("type", "2");
        return b;
    }

    /**
     * Only TextViews may be passed, because of the cast.
     */
    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** Presses and lets go of a dialog stepper button, as a short tap does. */
    static void tap(View button) throws InterruptedException {
        press(button, MotionEvent.ACTION_UP);
    }

    /** Presses a dialog stepper button and ends the touch with the given action after 100 ms. */
    static void press(View button, int end) throws InterruptedException {
        // Both events share the down time t and the second reports event time t + 100, matching
        // the 100 ms sleep, so the button sees one gesture of that length. The 400 ms wait
        // afterwards lets any delayed work the button scheduled come due before settle() runs.
        long t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Thread.sleep(100);
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, end, 1, 1, 0));
        Thread.sleep(400);
        settle();
    }

    /**
     * Returns the resource id the favourite button's background was created from. Tests compare it
     * with R.mipmap.colln before the product is a favourite and R.mipmap.collp after.
     */
    static int heart(ProductDetail d) {
        return shadowOf(AppTest.<View>view(d, R.id.btn_coll).getBackground()).getCreatedFromResId();
    }

    @Test
    public void specsPickPriceAndStockThenCartAndBuyTakeTheChosenQuantity() throws Exception {
        login();
        MainActivity main = start(MainActivity.class, null);
        // Badge count before adding, so the checks below are relative to it.
        int cart = badge(main);
        ProductDetail d = start(ProductDetail.class, product("1", "纯棉T恤"));
        assertEquals("纯棉T恤", text(view(d, R.id.tv_name)));
        assertEquals("￥59.00", text(view(d, R.id.tv_price)));
        assertEquals("2条评论", text(view(d, R.id.tv_talk)));
        ImageCycleView pictures = view(d, R.id.ImageCycleView);
        // The carousel's first child is its ViewPager, and two pages mean both product pictures
        // were loaded.
        assertEquals(2, ((ViewPager) pictures.getChildAt(0)).getAdapter().getCount());
        assertEquals(String.valueOf(cart), text(view(d, R.id.tshop_num)));

        click(view(d, R.id.btn_add));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TagGroup colours = (TagGroup) dialog.findViewById(R.id.tag_group);
        TagGroup sizes = (TagGroup) dialog.findViewById(R.id.tag_Top);
        assertEquals(2, colours.getChildCount());
        assertEquals(2, sizes.getChildCount());
        // With no tag picked, the dialog shows 59.00 and 100 in its price and stock fields.
        assertEquals("59.00", text(dialog.findViewById(R.id.tv_size)));
        assertEquals("100", text(dialog.findViewById(R.id.tv_num)));
        click(colours.getTagViewAt(1));
        // Picking the second colour changes the size tags from two to three and sets price 62.00
        // and stock 50. Picking the second size then narrows stock to 40.
        assertEquals(3, sizes.getChildCount());
        assertEquals("62.00", text(dialog.findViewById(R.id.tv_size)));
        assertEquals("50", text(dialog.findViewById(R.id.tv_num)));
        click(sizes.getTagViewAt(1));
        assertTrue(sizes.getTagViewAt(1).isChecked());
        assertEquals("40", text(dialog.findViewById(R.id.tv_num)));

        // One tap on btn_r raises the quantity to 2. Confirming adds those 2 both to the detail
        // screen's count and to the main screen's badge.
        tap(dialog.findViewById(R.id.btn_r));
        assertEquals("2", text(dialog.findViewById(R.id.et_num)));
        click(dialog.findViewById(R.id.btn_ok));
        assertEquals(String.valueOf(cart + 2), text(view(d, R.id.tshop_num)));
        assertEquals(cart + 2, badge(main));

        click(view(d, R.id.btn_buy));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_r));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
        Intent buy = opened(Submit_Orders.class);
        assertEquals("1", buy.getStringExtra("goodsid"));
        assertEquals("2", buy.getStringExtra("nums"));
        // The buy dialog is confirmed with no new tag picked, yet the order screen must receive
        // spec 104 along with goods 1 and quantity 2.
        assertEquals("104", buy.getStringExtra("spec_id"));
    }

    @Test
    public void productWithoutSpecsHidesThemAndBuysWithNoSpec() {
        login();
        start(MainActivity.class, null);
        ProductDetail d = start(ProductDetail.class, product("3", "修身牛仔裤"));
        assertEquals("修身牛仔裤", text(view(d, R.id.tv_name)));
        click(view(d, R.id.btn_add));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A product without specs hides the whole spec area. The cart count is read from the
        // detail screen here, not from the badge.
        assertEquals(View.GONE, dialog.findViewById(R.id.guigeline).getVisibility());
        int cart = Integer.parseInt(text(view(d, R.id.tshop_num)));
        click(dialog.findViewById(R.id.btn_ok));
        assertEquals(String.valueOf(cart + 1), text(view(d, R.id.tshop_num)));

        click(view(d, R.id.btn_buy));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
        // Buying with no spec passes spec_id "-1".
        assertEquals("-1", opened(Submit_Orders.class).getStringExtra("spec_id"));
    }

    @Test
    public void favouriteTurnsOnAndOffAndTheFavouritesListFollows() {
        login();
        ProductDetail d = start(ProductDetail.class, product("4", "实木餐桌"));
        assertEquals(R.mipmap.colln, heart(d));
        click(view(d, R.id.btn_coll));
        assertEquals(R.mipmap.collp, heart(d));
        Activity_product_collect favourites = start(Activity_product_collect.class, null);
        ListView list = view(favourites, R.id.product_collect_listview);
        boolean listed = false;
        for (int i = 0; i < rows(list).getCount(); i++) {
            // |= keeps a match once found, so the title may sit at any position.
            listed |= "实木餐桌".equals(ActivityProuTest.text(list, i, R.id.product_collect_tv1));
        }
        assertTrue(listed);

        // A newly started detail screen must show the same heart, both after turning the favourite
        // on and after turning it off.
        assertEquals(R.mipmap.collp, heart(start(ProductDetail.class, product("4", "实木餐桌"))));
        click(view(d, R.id.btn_coll));
        assertEquals(R.mipmap.colln, heart(d));
        assertEquals(R.mipmap.colln, heart(start(ProductDetail.class, product("4", "实木餐桌"))));
    }

    @Test
    public void linksShareAndToolbarCart() {
        login();
        ProductDetail d = start(ProductDetail.class, product("1", "纯棉T恤"));
        click(view(d, R.id.tv_kefu));
        // The support link only has to contain a=contact. The comment and product links are
        // compared in full.
        assertTrue(opened(WebActivity.class).getStringExtra("url").contains("a=contact"));
        click(view(d, R.id.tv_talk));
        assertEquals("http://127.0.0.1:18080/page/comment/1", opened(WebActivity.class).getStringExtra("url"));
        click(view(d, R.id.tv_pro));
        assertEquals("http://127.0.0.1:18080/page/product/1", opened(WebDetail.class).getStringExtra("url"));
        click(view(d, R.id.tv_share));
        // Sharing starts a chooser whose wrapped intent carries the product page URL in
        // EXTRA_TEXT.
        Intent share = next();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT)
                .contains("http://127.0.0.1:18080/page/product/1"));

        // The toolbar cart sets isPro in shared preferences and finishes the detail screen.
        click(view(d, R.id.tbtn_shop));
        assertTrue(LSharePreference.getInstance(RuntimeEnvironment.getApplication()).getBoolean("isPro"));
        assertTrue(d.isFinishing());
    }

    @Test
    public void aCancelledHoldOnTheQuantityButtonStopsCounting() throws Exception {
        login();
        ProductDetail d = start(ProductDetail.class, product("3", "修身牛仔裤"));
        click(view(d, R.id.btn_buy));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The hold ends with ACTION_CANCEL instead of ACTION_UP. The quantity read right after
        // must not change over a further 700 ms, so a cancelled touch has to stop any repeated
        // counting.
        press(dialog.findViewById(R.id.btn_r), MotionEvent.ACTION_CANCEL);
        String counted = text(dialog.findViewById(R.id.et_num));
        Thread.sleep(700);
        settle();
        assertEquals(counted, text(dialog.findViewById(R.id.et_num)));
    }

    @Test
    public void aProductWithoutPicturesCanBeBought() throws Exception {
        // Reads the server's static db field by reflection and empties pic_list of the products
        // entry at index 1, which this test then opens as product 2.
        Field db = StubServer.class.getDeclaredField("db");
        db.setAccessible(true);
        ((JSONObject) db.get(null)).getJSONArray("products").getJSONObject(1).put("pic_list", new JSONArray());
        login();
        ProductDetail d = start(ProductDetail.class, product("2", "东北大米5kg"));
        // Without pictures the carousel is GONE, and buying still opens the order screen for goods
        // 2.
        assertEquals(View.GONE, ((View) view(d, R.id.ImageCycleView)).getVisibility());
        click(view(d, R.id.btn_buy));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
        assertEquals("2", opened(Submit_Orders.class).getStringExtra("goodsid"));
    }
}
