/*
 * Walks the ProviceInfoPlace region picker level by level and reads the result it sets. Each
 * pick() clicks the row whose adapter item equals a name, moving one level down or, at the last
 * level, ending with a result. The erID extra tells how the picker ended: 1 for a county, 2 for a
 * city with no counties and 0 after backing out past the top, with the ids of the chosen levels
 * beside it.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.unionapp.shdj.R;

public class ProviceInfoPlaceTest extends AppTest {

    /**
     * Items are compared with equals, so the adapter must hold plain strings. The first match is
     * clicked, and an unlisted name fails the test instead of doing nothing.
     */
    public static void pick(ProviceInfoPlace place, String name) {
        ListView list = view(place, R.id.place_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                settle();
                return;
            }
        }
        throw new AssertionError(name + " is not listed");
    }

    private static Intent result(ProviceInfoPlace place) {
        ShadowActivity shadow = shadowOf(place);
        // All three endings tested here set result code 1, whether or not a place was chosen. How
        // the picker ended is read from erID.
        assertEquals(1, shadow.getResultCode());
        return shadow.getResultIntent();
    }

    @Test
    public void countyPickAnswersOneWithTheWholeRegion() {
        ProviceInfoPlace place = start(ProviceInfoPlace.class, null);
        pick(place, "广东省");
        pick(place, "广州市");
        pick(place, "越秀区");
        Intent data = result(place);
        assertEquals("1", data.getStringExtra("erID"));
        assertEquals("越秀区", data.getStringExtra("countryname"));
        // name joins province, city and county with no separator, and each level's id comes
        // alongside it.
        assertEquals("广东省广州市越秀区", data.getStringExtra("name"));
        assertEquals("1", data.getStringExtra("pid"));
        assertEquals("11", data.getStringExtra("cityid"));
        assertEquals("112", data.getStringExtra("countryid"));
    }

    @Test
    public void cityWithoutCountiesAnswersTwo() {
        ProviceInfoPlace place = start(ProviceInfoPlace.class, null);
        pick(place, "广东省");
        pick(place, "东莞市");
        Intent data = result(place);
        assertEquals("2", data.getStringExtra("erID"));
        assertEquals("东莞市", data.getStringExtra("countryname"));
        assertEquals("广东省东莞市", data.getStringExtra("name"));
        assertEquals("13", data.getStringExtra("cityid"));
        // A city without counties answers with no countryid at all.
        assertNull(data.getStringExtra("countryid"));
    }

    @Test
    public void backGoesUpALevelThenAnswersZero() {
        ProviceInfoPlace place = start(ProviceInfoPlace.class, null);
        pick(place, "浙江省");
        // The first back press returns from the city list to the province list, which starts with
        // the first province. The second back press leaves the picker with erID 0.
        place.onBackPressed();
        ListView list = view(place, R.id.place_list);
        assertEquals("广东省", list.getAdapter().getItem(0));
        place.onBackPressed();
        assertEquals("0", result(place).getStringExtra("erID"));
    }
}
