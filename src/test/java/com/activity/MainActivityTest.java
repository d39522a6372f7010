/*
 * Checks the main screen's bottom tabs: which of main.fragments is shown, each tab's checked icon,
 * Constant.TAB_Number, the cart badge, and the tabs that isPro and isMain select on resume. Taps
 * go either through the grid or, in tapWord, as real touch events on a tab's word.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.AppTest;
import com.common.Constant;
import com.common.LSharePreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.unionapp.shdj.R;

import java.time.Duration;

public class MainActivityTest extends AppTest {
    /**
     * The badge text the logged-in member's cart is expected to show.
     */
    private static final String CART_COUNT = "4";

    public static void tab(MainActivity main, int i) {
        GridView grid = view(main, R.id.main_tab);
        grid.performItemClick(grid.getChildAt(i), i, i);
        settle();
    }

    /** A finger taps the word under tab i's picture; the touch goes through the word to the tab. */
    private static void tapWord(MainActivity main, int i, String word) {
        GridView grid = view(main, R.id.main_tab);
        // The words sit in the second child of the grid's parent, a layer apart from the grid,
        // with child i over tab i. The assert on the text makes sure the right word is hit.
        TextView label = (TextView) ((ViewGroup) ((ViewGroup) grid.getParent()).getChildAt(1)).getChildAt(i);
        assertEquals(word, label.getText().toString());
        assertTrue(label.isShown());
        int[] xy = new int[2];
        label.getLocationInWindow(xy);
        // The touch lands on the word's centre in window coordinates: a word at (100, 1800) sized
        // 200 by 60 gives (200, 1830).
        float x = xy[0] + label.getWidth() / 2f;
        float y = xy[1] + label.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        View root = main.getWindow().getDecorView();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idling the main looper for 400 ms after the up event lets callbacks posted by the touch
        // run before settle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        settle();
    }

    private static int shown(MainActivity main) {
        // Returns the index of the one fragment that is added and not hidden, or -1 if there is
        // none; finding a second one fails the test.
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
        // Icons are compared by the resource id the drawable was made from, read through the
        // Robolectric shadow.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void tabTapsShowTheirFragmentAndCheckTheirIcon() {
        MainActivity main = start(MainActivity.class, null);
        assertSame(main, MainActivity.mainActivity);
        assertEquals(0, shown(main));
        assertEquals(R.mipmap.footer2, icon(main, 0));
        assertEquals(View.INVISIBLE, main.adapter.button.getVisibility());
        // Home starts shown with footer2, the badge is invisible and nothing is launched. Tapping
        // 公司 moves footer4 to tab 1 and tab 0 back to footer1, and leaving a tab hides its
        // fragment without removing it.
        assertNull("logged out, the start opens no login", next());

        tapWord(main, 1, "公司");
        assertEquals(1, shown(main));
        assertEquals(1, Constant.TAB_Number);
        assertEquals(R.mipmap.footer4, icon(main, 1));
        assertEquals(R.mipmap.footer1, icon(main, 0));

        tapWord(main, 0, "首页");
        assertEquals(0, shown(main));
        assertTrue(main.fragments[1].isAdded());
        assertEquals(0, Constant.TAB_Number);
        // Logged out, the cart tab opens LoginMain, while tab 3 still shows its fragment.
        tapWord(main, 2, "购物车");
        assertEquals(LoginMain.class.getName(), next().getComponent().getClassName());
        tapWord(main, 3, "我的");
        assertEquals(3, shown(main));
    }

    @Test
    public void resumeOpensTheCartForIsProAndHomeForIsMain() {
        login();
        // The activity is built through a controller so the test can pause and resume the same
        // instance; each flag is cleared once resume has acted on it.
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
