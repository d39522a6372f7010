/*
 * Robolectric tests for the product listing screen, ActivityProu: its featured header rows, its
 * paging list, category and keyword filtering, and adding to cart. The static helpers turn user
 * actions into calls on the list and activity. They tap rows by data index, scroll to the end to
 * trigger paging, search, and pick from the category dialog. For a single call, they can also
 * point Constant.BASE_URL at a path the stub answers with a failure. The last test taps rows while
 * replies are still pending and after failed ones, checking that no screen opens and the rows
 * already shown stay.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.AppTest;
import com.common.Constant;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.unionapp.shdj.R;

import java.lang.reflect.Field;
import java.time.Duration;

public class ActivityProuTest extends AppTest {

    static Bundle extras(String key, String value) {
        Bundle b = new Bundle();
        b.putString(key, value);
        return b;
    }

    /** The list's own adapter, without the header rows. */
    static Adapter rows(ListView list) {
        // When a ListView has header or footer views, it wraps its adapter in a
        // HeaderViewListAdapter. Unwrapping makes indexes count data rows only: with two headers,
        // index 0 here is list position 2.
        Adapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** The text of view id in row i of the list's own adapter. */
    static String text(ListView list, int i, int id) {
        // Each call builds a fresh row with no recycled view, so it works for rows that are off
        // screen. It reads the adapter's data, not what is drawn.
        View row = rows(list).getView(i, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps row i of the list's own adapter (header rows skipped). */
    static void item(ListView list, int i) {
        // The header count shifts the index into list positions: with one header, i = 1 taps
        // position 2. The item id passed is the position itself, not the adapter's id.
        int p = i + list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(p, null, list), p, p);
        settle();
    }

    /** Scrolls to the end and comes to rest there, as a fling does. */
    static void scroll(AbsListView list) throws Exception {
        list.setSelection(list.getCount() - 1);
        settle();
        // The fixed 480x20000 size lays out every row whatever the window size. The reflected
        // scroll listener must be set, or the cast call throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 20000);
        Field f = AbsListView.class.getDeclaredField("mOnScrollListener");
        f.setAccessible(true);
        ((AbsListView.OnScrollListener) f.get(list)).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        settle();
    }

    /** Types the keyword and taps the search button. */
    static void search(Activity a, int edit, int button, String keyword) {
        ((EditText) view(a, edit)).setText(keyword);
        click(view(a, button));
    }

    /** Taps the category icon, then row i of the category dialog. */
    static void category(Activity a, int icon, int i) {
        // settle lets the category reply arrive, and by then the dialog must have closed itself.
        Dialog dialog = pick(a, icon, i);
        settle();
        assertFalse(dialog.isShowing());
    }

    /** Taps the category icon, then row i of the category dialog, whose reply is still on its way. */
    static Dialog pick(Activity a, int icon, int i) {
        click(view(a, icon));
        // The category dialog is taken to be the latest dialog, which the click just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ListView list = (ListView) dialog.findViewById(R.id.dialog_listviews);
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        return dialog;
    }

    /** Lays the list out, as the next frame does. */
    static void layout(ListView list) {
        // requestLayout first, so the measure and layout that follow rebuild the children for the
        // current adapter data.
        list.requestLayout();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 20000);
    }

    /** Starts the screen while the server answers its requests with a failure status and no list. */
    static <T extends Activity> T startFailing(Class<T> c, Bundle extras) {
        String base = Constant.BASE_URL;
        // BASE_URL is a shared static. It is changed only around start and put back before
        // returning, so calls made afterward use the normal base.
        Constant.BASE_URL = base + "apps/x/";
        T activity = start(c, extras);
        Constant.BASE_URL = base;
        return activity;
    }

    /** Scrolls to the end while the backend setting points at path: "x/" is not found, "apps/x/" fails. */
    static void scrollFailing(ListView list, String path) throws Exception {
        String base = Constant.BASE_URL;
        // For example, path "x/" makes the base plus "x/" for the requests made while scrolling,
        // and the base is restored afterward.
        Constant.BASE_URL = base + path;
        scroll(list);
        Constant.BASE_URL = base;
    }

    /** A finger taps the list at height y, then lifts. */
    static void touch(ListView list, float y) {
        long t = SystemClock.uptimeMillis();
        // Both events share the same down time, with the up 50 ms later. The x of 240 is the
        // middle of the 480-wide layout used by layout(). Idling the looper a second lets delayed
        // click handling run.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 240, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 240, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Runs load, and before its reply arrives a finger taps the first row that the list shows. */
    static void whileLoading(ListView list, Runnable load) {
        layout(list);
        // The first data row's child index is the header count minus the first visible position,
        // so one header with first visible 0 gives child 1. The row is taken before load runs, so
        // the tap lands where that row was drawn.
        View row = list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition());
        load.run();
        touch(list, row.getTop() + row.getHeight() / 2f);
        settle();
    }

    /** The cart count on the tab badge. */
    static int badge(MainActivity main) {
        String n = main.adapter.button.getText().toString();
        // A hidden badge counts as 0, and a visible one must hold a plain integer.
        return main.adapter.button.getVisibility() == View.VISIBLE ? Integer.parseInt(n) : 0;
    }

    static Intent opened(Class<?> c) {
        // Fails unless some screen was started and its explicit component is exactly c.
        Intent intent = next();
        assertNotNull(intent);
        assertEquals(c.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void allProductsShowFeaturedRowsAddToCartAndOpenDetail() {
        // The user is logged in before the add-to-cart tap, so adding succeeds instead of asking
        // for a login.
        login();
        MainActivity main = start(MainActivity.class, null);
        ActivityProu prou = start(ActivityProu.class, extras("id", "全部"));
        ListView list = view(prou, R.id.listviewthree);
        assertEquals(View.VISIBLE, AppTest.<View>view(prou, R.id.lv_contain).getVisibility());
        assertEquals("纯棉T恤", ((TextView) view(prou, R.id.tv_title_1)).getText().toString());
        assertEquals("修身牛仔裤", ((TextView) view(prou, R.id.tv_title_2)).getText().toString());
        // The count excludes the featured header rows, because rows() unwraps the adapter.
        assertEquals(4, rows(list).getCount());
        assertEquals("￥59.00", text(list, 0, R.id.tv_pricep));

        click(view(prou, R.id.ll_2));
        assertEquals("3", opened(ProductDetail.class).getStringExtra("id"));
        item(list, 1);
        Intent detail = opened(ProductDetail.class);
        assertEquals("2", detail.getStringExtra("id"));
        assertEquals("东北大米5kg", detail.getStringExtra("title"));

        // The badge is read before and after the add, so the check holds whatever the cart held at
        // the start.
        int before = badge(main);
        click(rows(list).getView(1, null, list).findViewById(R.id.imgbutton));
        assertEquals("添加到购物车成功", toast());
        assertEquals(before + 1, badge(main));
    }

    @Test
    public void addButtonAsksForLoginFirst() {
        // No login() here, so the add button must open LoginMain instead of adding.
        start(MainActivity.class, null);
        ActivityProu prou = start(ActivityProu.class, extras("id", "全部"));
        ListView list = view(prou, R.id.listviewthree);
        click(rows(list).getView(0, null, list).findViewById(R.id.imgbutton));
        opened(LoginMain.class);
    }

    @Test
    public void pagingKeepsTheCategoryAndRestartsOnANewListing() throws Exception {
        ActivityProu prou = start(ActivityProu.class, extras("id", "1"));
        ListView list = view(prou, R.id.listviewthree);
        assertEquals(View.GONE, AppTest.<View>view(prou, R.id.lv_contain).getVisibility());
        assertEquals(3, rows(list).getCount());
        // Category "1" has no further page: scrolling shows the no-more-data toast and leaves the
        // count at 3.
        scroll(list);
        assertEquals("没有数据了哦！", toast());
        assertEquals(3, rows(list).getCount());

        // Picking dialog row 0 restarts the listing with the header shown. Paging then appends
        // four rows, from 4 to 8.
        category(prou, R.id.pright, 0);
        assertEquals(View.VISIBLE, AppTest.<View>view(prou, R.id.lv_contain).getVisibility());
        assertEquals(4, rows(list).getCount());
        scroll(list);
        assertEquals(8, rows(list).getCount());
        assertEquals("蓝牙耳机", text(list, 4, R.id.tv_titlep));

        category(prou, R.id.pright, 4);
        assertEquals(3, rows(list).getCount());
        assertEquals("智能手表", text(list, 1, R.id.tv_titlep));

        search(prou, R.id.et_searchp, R.id.btn_sp, "T恤");
        assertEquals(1, rows(list).getCount());
        // A search with no hits hides the list. Choosing a category again brings back a list that
        // pages normally.
        search(prou, R.id.et_searchp, R.id.btn_sp, "没有这种商品");
        assertEquals("没有数据了哦！", toast());
        assertEquals(View.GONE, list.getVisibility());
        category(prou, R.id.pright, 0);
        scroll(list);
        assertEquals(8, rows(list).getCount());
    }

    @Test
    public void listStaysWhileListingsLoadAndAfterFailedReplies() throws Exception {
        // The start requests fail, but the category pick afterward goes to the normal base and
        // shows 4 rows.
        ActivityProu prou = startFailing(ActivityProu.class, extras("id", "全部"));
        ListView list = view(prou, R.id.listviewthree);
        category(prou, R.id.pright, 0);
        assertEquals(4, rows(list).getCount());

        layout(list);
        // A tap in the middle of the header's first child must open no screen.
        touch(list, ((ViewGroup) view(prou, R.id.lv_contain)).getChildAt(0).getHeight() / 2f);
        assertNull(next());

        ((EditText) view(prou, R.id.et_searchp)).setText("T恤");
        // The search runs, and a row is tapped before the reply arrives. Afterward only the one
        // matching row is listed.
        whileLoading(list, AppTest.<View>view(prou, R.id.btn_sp)::performClick);
        assertEquals(1, rows(list).getCount());
        // Here the category pick is not settled before the tap, and the tap during the load opens
        // nothing.
        whileLoading(list, () -> pick(prou, R.id.pright, 0));
        assertNull(next());
        assertEquals(4, rows(list).getCount());

        // A failed page request keeps the 4 rows, and a normal scroll afterward pages to 8.
        scrollFailing(list, "apps/x/");
        assertEquals(4, rows(list).getCount());
        scroll(list);
        assertEquals(8, rows(list).getCount());
    }
}
