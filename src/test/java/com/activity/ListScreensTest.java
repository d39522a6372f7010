/*
 * Checks the listing screens for news, supply, needs, nearby companies and companies, using list
 * helpers shared from ActivityProuTest. Each test asserts row counts after the first load, after
 * scrolling, after category picks and after searches, along with the toasts for an exhausted or
 * failed page and the intent a row or banner tap sends. Tests that start through startFailing or
 * scrollFailing, or run an action through whileLoading, check two things: that a list keeps its
 * rows across failed replies and across a row tapped before a reply arrives, and that paging
 * follows whichever list is shown.
 */
package com.activity;

import static com.activity.ActivityProuTest.category;
import static com.activity.ActivityProuTest.item;
import static com.activity.ActivityProuTest.opened;
import static com.activity.ActivityProuTest.pick;
import static com.activity.ActivityProuTest.rows;
import static com.activity.ActivityProuTest.scroll;
import static com.activity.ActivityProuTest.scrollFailing;
import static com.activity.ActivityProuTest.search;
import static com.activity.ActivityProuTest.startFailing;
import static com.activity.ActivityProuTest.text;
import static com.activity.ActivityProuTest.whileLoading;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.AppTest;
import com.common.LSharePreference;
import com.custom.ImageCycleView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.unionapp.shdj.R;

public class ListScreensTest extends AppTest {

    /** Types the keyword and taps search; a finger taps a row before the reply arrives. */
    private static void slowSearch(Activity a, int edit, int button, ListView list, String keyword) {
        ((EditText) view(a, edit)).setText(keyword);
        // view is generic, so the explicit View witness lets performClick be passed as a method
        // reference; the click runs inside whileLoading, not here.
        whileLoading(list, AppTest.<View>view(a, button)::performClick);
    }

    @Test
    public void newsListBannersRowsAndCategories() throws Exception {
        ActivityZixun news = start(ActivityZixun.class, null);
        ListView list = view(news, R.id.listviewsecond);
        // The first news page has 4 rows. Page 1 of the two banner pages, once instantiated and
        // clicked, opens article 5 in WebActivity.
        assertEquals(4, rows(list).getCount());
        ViewPager banners = (ViewPager) ((ImageCycleView) view(news, R.id.ImageCycleView2)).getChildAt(0);
        assertEquals(2, banners.getAdapter().getCount());
        click((View) banners.getAdapter().instantiateItem(banners, 1));
        assertEquals("http://127.0.0.1:18080/page/article/5", opened(WebActivity.class).getStringExtra("url"));
        item(list, 1);
        Intent row = opened(WebActivity.class);
        assertEquals("http://127.0.0.1:18080/page/article/2", row.getStringExtra("url"));
        assertEquals("1", row.getStringExtra("type"));

        // Category 1 gives 3 rows, and a scroll after it finds no more data.
        category(news, R.id.zxright, 1);
        assertEquals(3, rows(list).getCount());
        assertEquals("电商平台助力农产品上行", text(list, 1, R.id.news_tv1));
        scroll(list);
        assertEquals("没有数据了哦！", toast());

        click(view(news, R.id.zxright));
        ListView categories = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_listviews);
        assertEquals(1, categories.getHeaderViewsCount());
        // The dialog's list has one header, so adapter position 0 is that header. Tapping it
        // brings back the list of the first load: 4 rows, then 8 after one scroll.
        click(categories.getAdapter().getView(0, null, categories));
        assertEquals(4, rows(list).getCount());
        scroll(list);
        assertEquals(8, rows(list).getCount());
        assertEquals("新品上市：夏季T恤系列", text(list, 4, R.id.news_tv1));

        // A search with no hits toasts no data and hides the list rather than showing it empty.
        search(news, R.id.et_searchzx, R.id.btn_szx, "没有这篇");
        assertEquals("没有数据了哦！", toast());
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void supplyListPagesSearchesFiltersAndOpensTheProduct() throws Exception {
        ASupply supply = start(ASupply.class, null);
        ListView list = view(supply, R.id.asupply_listviewthree);
        assertEquals(4, rows(list).getCount());
        // Supply pages 4 rows, then 2 more, and the third page is empty; row 1 opens ProductDetail
        // with id 3. In category 0 the 3 rows do not grow on scrolling, and a search then gives 2.
        scroll(list);
        assertEquals(6, rows(list).getCount());
        scroll(list);
        assertEquals("没有数据了哦！", toast());
        item(list, 1);
        assertEquals("3", opened(ProductDetail.class).getStringExtra("id"));

        category(supply, R.id.asupply_pright, 0);
        assertEquals(3, rows(list).getCount());
        scroll(list);
        assertEquals(3, rows(list).getCount());
        search(supply, R.id.asupply_et_searchp, R.id.asupply_btn_sp, "批发");
        assertEquals(2, rows(list).getCount());
        assertEquals("红茶礼盒批发", text(list, 1, R.id.product_collect_tv1));
    }

    @Test
    public void newsListStaysWhileListingsLoadAndAfterFailedReplies() throws Exception {
        ActivityZixun news = startFailing(ActivityZixun.class, null);
        ListView list = view(news, R.id.listviewsecond);
        // Started through startFailing, the screen still shows category 1's 3 rows.
        category(news, R.id.zxright, 1);
        assertEquals(3, rows(list).getCount());

        // A search or a category pick with a row tapped before its reply leaves the 3 rows as they
        // are. Picking the header while loading does replace them with the 4-row first page.
        whileLoading(list, AppTest.<View>view(news, R.id.btn_szx)::performClick);
        assertEquals(3, rows(list).getCount());
        whileLoading(list, () -> pick(news, R.id.zxright, 2));
        assertEquals(3, rows(list).getCount());
        click(view(news, R.id.zxright));
        ListView categories = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_listviews);
        whileLoading(list, categories.getAdapter().getView(0, null, categories)::performClick);
        assertEquals(4, rows(list).getCount());

        // After scrollFailing the failure toast shows, and the next scroll still adds the page,
        // taking 4 rows to 8.
        scrollFailing(list, "x/");
        assertEquals("数据访问失败！", toast());
        scroll(list);
        assertEquals(8, rows(list).getCount());
    }

    @Test
    public void supplyListStaysWhileListingsLoadAndAfterFailedReplies() throws Exception {
        supplyListStays(ASupply.class);
    }

    @Test
    public void secondSupplyListStaysWhileListingsLoadAndAfterFailedReplies() throws Exception {
        supplyListStays(ActivitySupplyTest.class);
    }

    /** The two supply screens share their layout and their jobs. */
    private static void supplyListStays(Class<? extends Activity> screen) throws Exception {
        Activity supply = startFailing(screen, null);
        ListView list = view(supply, R.id.asupply_listviewthree);
        category(supply, R.id.asupply_pright, 0);
        assertEquals(3, rows(list).getCount());
        scroll(list);
        assertEquals("没有数据了哦！", toast());
        assertEquals(3, rows(list).getCount());

        whileLoading(list, AppTest.<View>view(supply, R.id.asupply_btn_sp)::performClick);
        assertEquals(4, rows(list).getCount());
        scrollFailing(list, "x/");
        assertEquals("数据访问失败！", toast());
        scroll(list);
        assertEquals(6, rows(list).getCount());
        whileLoading(list, () -> pick(supply, R.id.asupply_pright, 1));
        assertEquals(2, rows(list).getCount());
        item(list, 1);
        assertEquals("10", opened(ProductDetail.class).getStringExtra("id"));
    }

    @Test
    public void needListSearchesFiltersAndOpensTheNeed() {
        Aneed need = start(Aneed.class, null);
        // Need rows open WebActivity with the need's URL, type 4 and the need's id. Search 面料
        // gives 1 row, and category 1 after it gives 2.
        ListView list = view(need, R.id.aneed_listviewthree);
        assertEquals(4, rows(list).getCount());
        item(list, 0);
        Intent row = opened(WebActivity.class);
        assertEquals("http://127.0.0.1:18080/page/need/1", row.getStringExtra("url"));
        assertEquals("4", row.getStringExtra("type"));
        assertEquals("1", row.getStringExtra("id"));

        search(need, R.id.aneed_et_searchp, R.id.aneed_btn_sp, "面料");
        assertEquals(1, rows(list).getCount());
        category(need, R.id.aneed_pright, 1);
        assertEquals(2, rows(list).getCount());
        assertEquals("求购包装机", text(list, 1, R.id.need_tv1));
    }

    @Test
    public void needListPagesTheListItShows() throws Exception {
        Aneed need = start(Aneed.class, null);
        ListView list = view(need, R.id.aneed_listviewthree);
        scroll(list);
        assertEquals(7, rows(list).getCount());
        whileLoading(list, () -> pick(need, R.id.aneed_pright, 0));
        assertEquals(3, rows(list).getCount());
        scroll(list);
        assertEquals(3, rows(list).getCount());
        slowSearch(need, R.id.aneed_et_searchp, R.id.aneed_btn_sp, list, "求购");
        assertEquals(4, rows(list).getCount());
        scroll(list);
        assertEquals(7, rows(list).getCount());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void aCategoryPickAfterAFailedFirstLoadShowsTheCategory() {
        // Each row holds the screen class, its category field id and its list id. Every screen,
        // started through startFailing, must show 3 rows once category 0 is picked.
        Object[][] screens = {{Aneed.class, R.id.aneed_pright, R.id.aneed_listviewthree},
                {Aenterprise.class, R.id.apright, R.id.alistviewthree},
                {Anearby.class, R.id.anearby_pright, R.id.anearby_listviewthree}};
        for (Object[] screen : screens) {
            Activity a = startFailing((Class<Activity>) screen[0], null);
            category(a, (Integer) screen[1], 0);
            assertEquals(3, rows(view(a, (Integer) screen[2])).getCount());
        }
    }

    @Test
    public void nearbyListSendsTheStoredLocation() throws Exception {
        // The location is stored before start, so it is already in the preferences when the screen
        // first loads.
        LSharePreference pref = LSharePreference.getInstance(RuntimeEnvironment.getApplication());
        pref.setString("lat", "23.135");
        pref.setString("lon", "113.327");
        Anearby nearby = start(Anearby.class, null);
        ListView list = view(nearby, R.id.anearby_listviewthree);
        assertEquals(4, rows(list).getCount());
        assertEquals("广州天河数码城", text(list, 1, R.id.nearby_tv1));
        assertTrue(text(list, 1, R.id.nearby_tv3).endsWith("m"));
        scroll(list);
        assertEquals(8, rows(list).getCount());
        assertTrue(text(list, 7, R.id.nearby_tv3).endsWith("km"));
        item(list, 0);
        Intent row = opened(WebActivity.class);
        assertEquals("http://127.0.0.1:18080/page/company/1", row.getStringExtra("url"));
        assertEquals("广州华纺服饰有限公司", row.getStringExtra("title"));

        // Category 1, picked while loading, shows 3 rows led by the row that was second before. A
        // search with a row tapped while it loads then pages from 4 to 5.
        whileLoading(list, () -> pick(nearby, R.id.anearby_pright, 1));
        assertEquals(3, rows(list).getCount());
        assertEquals("广州天河数码城", text(list, 0, R.id.nearby_tv1));
        scroll(list);
        assertEquals(3, rows(list).getCount());
        slowSearch(nearby, R.id.anearby_et_searchp, R.id.anearby_btn_sp, list, "广州");
        assertEquals(4, rows(list).getCount());
        scroll(list);
        assertEquals(5, rows(list).getCount());
    }

    @Test
    public void companyListSearchesFiltersAndOpensTheCompany() throws Exception {
        Aenterprise companies = start(Aenterprise.class, null);
        ListView list = view(companies, R.id.alistviewthree);
        assertEquals(4, rows(list).getCount());
        item(list, 2);
        Intent row = opened(WebActivity.class);
        assertEquals("http://127.0.0.1:18080/page/company/3", row.getStringExtra("url"));
        assertEquals("3", row.getStringExtra("type"));

        // Company row 2 opens company 3's page with type 3. Category 1 gives 3 rows that do not
        // grow, and a search pages from 4 to 5.
        whileLoading(list, () -> pick(companies, R.id.apright, 1));
        assertEquals(3, rows(list).getCount());
        assertEquals("广州茗香茶业", text(list, 1, R.id.enterprise_tv1));
        scroll(list);
        assertEquals(3, rows(list).getCount());
        slowSearch(companies, R.id.aet_searchp, R.id.abtn_sp, list, "广州");
        assertEquals(4, rows(list).getCount());
        scroll(list);
        assertEquals(5, rows(list).getCount());
    }

    @Test
    public void companySearchScreenSearchesAfterAFailedFirstLoad() {
        // This search screen uses its own view ids. After startFailing, a plain search gives 4
        // rows and one with a row tapped while loading gives 1.
        AenterpriseTest companies = startFailing(AenterpriseTest.class, null);
        ListView list = view(companies, R.id.tlistviewthree);
        search(companies, R.id.tet_searchp, R.id.tbtn_sp, "广州");
        assertEquals(4, rows(list).getCount());
        slowSearch(companies, R.id.tet_searchp, R.id.tbtn_sp, list, "佛山");
        assertEquals(1, rows(list).getCount());
    }
}
