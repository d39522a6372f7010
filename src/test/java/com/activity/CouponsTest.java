/*
 * Logs in and opens Coupons with no extras, then checks that the list has two rows and reads the
 * second row's name and price from the standard text1 and text2 views. It then taps that row:
 * outside choose mode, the screen must not finish.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.ListView;
import android.widget.TextView;

import com.AppTest;

import org.junit.Test;
import org.unionapp.shdj.R;

public class CouponsTest extends AppTest {

    @Test
    public void listsTheMembersCouponsAndOnlyChooseModeReturnsOne() {
        login();
        Coupons coupons = start(Coupons.class, null);
        ListView list = view(coupons, R.id.lv_coupons);
        assertEquals(2, list.getChildCount());
        assertEquals("新人专享券", ((TextView) list.getChildAt(1).findViewById(android.R.id.text1)).getText().toString());
        assertEquals("¥20.00", ((TextView) list.getChildAt(1).findViewById(android.R.id.text2)).getText().toString());
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertFalse(coupons.isFinishing());
    }
}
