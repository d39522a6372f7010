package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.AppTest;
import com.common.Constant;
import com.common.LSharePreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.unionapp.shdj.R;

public class MainActivityTest extends AppTest {
    private static final String CART_COUNT = "4";

    public static void tab(MainActivity main, int i) {
        GridView grid = view(main, R.id.main_tab);
        grid.performItemClick(grid.getChildAt(i), i, i);
        settle();
    }

    private static int shown(MainActivity main) {
        int shown = -1;
        for (int i = 0; i < main.fragments.length; i++) {
            if (main.fragments[i].isAdded() && !main.fragments[i].isHidden()) {
                assertEquals("one tab at a time", -1, shown);
                shown = i;
            }
        }
        return shown;
    }

    private static int icon(MainActivity main, int i) {
        ImageView image = (ImageView) ((ViewGroup) ((GridView) view(main, R.id.main_tab)).getChildAt(i)).findViewById(R.id.image);
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void tabTapsShowTheirFragmentAndCheckTheirIcon() {
        MainActivity main = start(MainActivity.class, null);
        assertSame(main, MainActivity.mainActivity);
        assertEquals(0, shown(main));
        assertEquals(R.mipmap.footer2, icon(main, 0));
        assertEquals(View.INVISIBLE, main.adapter.button.getVisibility());
        assertNull("logged out, the start opens no login", next());

        tab(main, 1);
        assertEquals(1, shown(main));
        assertEquals(1, Constant.TAB_Number);
        assertEquals(R.mipmap.footer4, icon(main, 1));
        assertEquals(R.mipmap.footer1, icon(main, 0));

        tab(main, 0);
        assertEquals(0, shown(main));
        assertTrue(main.fragments[1].isAdded());
        assertEquals(0, Constant.TAB_Number);
    }

    @Test
    public void resumeOpensTheCartForIsProAndHomeForIsMain() {
        login();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        MainActivity main = controller.get();
        LSharePreference pref = LSharePreference.getInstance(main);

        pref.setBoolean("isPro", true);
        controller.pause().resume();
        settle();
        assertEquals(2, shown(main));
        assertEquals(2, Constant.TAB_Number);
        assertFalse(pref.getBoolean("isPro"));

        pref.setBoolean("isMain", true);
        controller.pause().resume();
        settle();
        assertEquals(0, shown(main));
        assertFalse(pref.getBoolean("isMain"));
        assertTrue("the cart stays added, only hidden", main.fragments[2].isHidden());
    }

    @Test
    public void cartBadgeShowsTheCartCountWhenLoggedIn() {
        login();
        MainActivity main = start(MainActivity.class, null);
        assertEquals(View.VISIBLE, main.adapter.button.getVisibility());
        assertEquals(CART_COUNT, main.adapter.button.getText().toString());
    }
}
