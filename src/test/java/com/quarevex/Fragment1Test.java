/*
 * Drives the home tab of MainActivity: the banners, the category grid, the stored district, the
 * district picker and the supply and nearby entries. The local next(Class) asserts which activity
 * the next intent targets and returns that intent for further checks. The picker test starts a
 * ProviceInfoPlace, picks three levels in it and passes its result back to MainActivity by hand.
 * Robolectric does not carry results between activities on its own.
 */
package com.quarevex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.AppTest;
import com.activity.ASupply;
import com.activity.ActivityProu;
import com.activity.Anearby;
import com.activity.MainActivity;
import com.activity.ProviceInfoPlace;
import com.activity.ProviceInfoPlaceTest;
import com.activity.WebActivity;
import com.common.Constant;
import com.common.LSharePreference;
import com.custom.ImageCycleView;

import org.junit.Test;
import org.unionapp.shdj.R;

public class Fragment1Test extends AppTest {

    private static Intent next(Class<?> c) {
        Intent intent = next();
        assertEquals(c.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void homeShowsBannersAndCategoriesAndTheStoredDistrict() {
        fix();
        MainActivity main = start(MainActivity.class, null);
        // Starting the home screen must store the district 天河区 in LSharePreference.
        assertEquals("天河区", LSharePreference.getInstance(main).getString("district"));

        GridView grid = view(main, R.id.gridView);
        assertEquals(4, grid.getAdapter().getCount());
        // Position 1 is the second category, 食品; clicking it opens ActivityProu with id "2", so
        // the id extra differs from the position.
        View cell = grid.getAdapter().getView(1, null, grid);
        assertEquals("食品", ((TextView) cell.findViewById(R.id.hotnews_name)).getText().toString());
        grid.performItemClick(cell, 1, 1);
        assertEquals("2", next(ActivityProu.class).getStringExtra("id"));

        // The banner ViewPager is the first child of ImageCycleView, and its adapter must hold the
        // three banners.
        ViewPager pager = (ViewPager) ((ImageCycleView) view(main, R.id.ImageCycleView)).getChildAt(0);
        assertEquals(3, pager.getAdapter().getCount());
        click(pager.getChildAt(0));
        Intent web = next(WebActivity.class);
        assertEquals("http://127.0.0.1:18080/page/article/1", web.getStringExtra("url"));
        assertEquals("1", web.getStringExtra("id"));

        // A second start must show the district saved by the first in the paddress label.
        main = start(MainActivity.class, null);
        assertEquals("天河区", ((TextView) view(main, R.id.paddress)).getText().toString());
    }

    @Test
    public void districtTapPicksAPlaceThatShowsInstead() {
        MainActivity main = start(MainActivity.class, null);
        click(view(main, R.id.lyprovince));
        Intent request = next(ProviceInfoPlace.class);
        ProviceInfoPlace place = start(ProviceInfoPlace.class, null);
        ProviceInfoPlaceTest.pick(place, "广东省");
        ProviceInfoPlaceTest.pick(place, "深圳市");
        ProviceInfoPlaceTest.pick(place, "南山区");
        // Hands the picker's result code and data to MainActivity as a delivered result, matched
        // to the request intent captured above.
        shadowOf(main).receiveResult(request, shadowOf(place).getResultCode(), shadowOf(place).getResultIntent());
        settle();
        assertEquals("南山区", ((TextView) view(main, R.id.paddress)).getText().toString());
        // The picked district's id, 122, must be stored under pcid.
        assertEquals("122", LSharePreference.getInstance(main).getString("pcid"));
    }

    @Test
    public void supplyAndNearbyEntriesOpenTheirLists() {
        MainActivity main = start(MainActivity.class, null);
        click(view(main, R.id.home_supply));
        next(ASupply.class);
        click(view(main, R.id.home_nearby));
        next(Anearby.class);
    }

    @Test
    public void aRecreatedHomeViewShowsEachBannerOnce() {
        MainActivity main = start(MainActivity.class, null);
        // Detaching and re-attaching the home fragment rebuilds its view; afterwards the pager
        // must still hold exactly three pages.
        Fragment home = main.fragments[0];
        main.getSupportFragmentManager().beginTransaction().detach(home).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(home).commitNow();
        settle();
        ViewPager pager = (ViewPager) ((ImageCycleView) view(main, R.id.ImageCycleView)).getChildAt(0);
        assertEquals(3, pager.getAdapter().getCount());
    }

    @Test
    public void aFailureReplyToTheHomeRequestIsShown() {
        // The server answers a path it has no api for with {status: 0, info} and no list.
        Constant.BASE_URL += "apps/none/";
        MainActivity main = start(MainActivity.class, null);
        assertEquals("数据访问失败！", toast());
        // On failure the grid gets no adapter at all, not an empty one.
        assertEquals(null, ((GridView) view(main, R.id.gridView)).getAdapter());
    }
}
