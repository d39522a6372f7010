package com.activity;

import static com.activity.ActivityProuTest.category;
import static com.activity.ActivityProuTest.item;
import static com.activity.ActivityProuTest.opened;
import static com.activity.ActivityProuTest.rows;
import static com.activity.ActivityProuTest.scroll;
import static com.activity.ActivityProuTest.search;
import static com.activity.ActivityProuTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.AppTest;
import com.common.LSharePreference;
import com.custom.ImageCycleView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.unionapp.shdj.R;

public class ListScreensTest extends AppTest {

    @Test
    public void newsListBannersRowsAndCategories() throws Exception {
        ActivityZixun news = start(ActivityZixun.class, null);
        ListView list = view(news, R.id.listviewsecond);
        assertEquals(4, rows(list).getCount());
        ViewPager banners = (ViewPager) ((ImageCycleView) view(news, R.id.ImageCycleView2)).getChildAt(0);
        assertEquals(2, banners.getAdapter().getCount());
        click((View) banners.getAdapter().instantiateItem(banners, 1));
        assertEquals("http://127.0.0.1:18080/page/article/5", opened(WebActivity.class).getStringExtra("url"));
        item(list, 1);
        Intent row = opened(WebActivity.class);
        assertEquals("http://127.0.0.1:18080/page/article/2", row.getStringExtra("url"));
        assertEquals("1", row.getStringExtra("type"));

        category(news, R.id.zxright, 1);
        assertEquals(3, rows(list).getCount());
        assertEquals("电商平台助力农产品上行", text(list, 1, R.id.news_tv1));
        scroll(list);
        assertEquals("没有数据了哦！", toast());

        click(view(news, R.id.zxright));
        ListView categories = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_listviews);
        assertEquals(1, categories.getHeaderViewsCount());
        click(categories.getAdapter().getView(0, null, categories));
        assertEquals(4, rows(list).getCount());
        scroll(list);
        assertEquals(8, rows(list).getCount());
        assertEquals("新品上市：夏季T恤系列", text(list, 4, R.id.news_tv1));

        search(news, R.id.et_searchzx, R.id.btn_szx, "没有这篇");
        assertEquals("没有数据了哦！", toast());
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void supplyListPagesSearchesFiltersAndOpensTheProduct() throws Exception {
        ASupply supply = start(ASupply.class, null);
        ListView list = view(supply, R.id.asupply_listviewthree);
        assertEquals(4, rows(list).getCount());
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
    public void needListSearchesFiltersAndOpensTheNeed() {
        Aneed need = start(Aneed.class, null);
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
    public void nearbyListSendsTheStoredLocation() throws Exception {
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

        category(nearby, R.id.anearby_pright, 1);
        assertEquals(3, rows(list).getCount());
        assertEquals("广州天河数码城", text(list, 0, R.id.nearby_tv1));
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

        category(companies, R.id.apright, 1);
        assertEquals(3, rows(list).getCount());
        assertEquals("广州茗香茶业", text(list, 1, R.id.enterprise_tv1));
        scroll(list);
        assertEquals(3, rows(list).getCount());
        search(companies, R.id.aet_searchp, R.id.abtn_sp, "广州");
        assertEquals(4, rows(list).getCount());
        scroll(list);
        assertEquals(5, rows(list).getCount());
    }
}
