/*
 * Checks the four favourites screens by looping over one table, indexed 0 information, 1 product,
 * 2 enterprise and 3 need. After login, open starts a screen, and the test taps rows, ticks them
 * in edit mode and deletes them. Results are read from the adapters' static mDatas and mIds
 * fields, from view visibility and button labels, and from the intents that next returns. The
 * empty-list case comes from storing another uuid after login.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import com.AppTest;
import com.adapter.EnterpriseAdapter;
import com.adapter.InformationAdapter;
import com.adapter.NeedsAdapter;
import com.adapter.ProductAdapter;
import com.common.LSharePreference;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.unionapp.shdj.R;

import java.util.ArrayList;
import java.util.List;

public class CollectTest extends AppTest {

    /** Each favourites screen with its list, empty panel, browse button, the item screen a row opens and its type. */
    private static final Object[][] SCREENS = {
            {Activity_information_collect.class, R.id.information_collect_listview, R.id.information_rl_gaddr,
                    R.id.information_btn_gods, ActivityZixun.class, WebActivity.class, "1"},
            {Activity_product_collect.class, R.id.product_collect_listview, R.id.product_rl_gaddr,
                    R.id.product_btn_gods, ActivityProu.class, ProductDetail.class, "2"},
            {Activity_enterprise_collect.class, R.id.enterprise_listview, R.id.enterprise_rl_gaddr,
                    R.id.enterprise_btn_gods, Aenterprise.class, WebActivity.class, "3"},
            {Acticity_need.class, R.id.need_collect_listview, R.id.need_rl_gaddr,
                    R.id.need_btn_gods, Aneed.class, WebActivity.class, "4"},
    };

    /**
     * The table holds plain Objects, so column 0 needs an unchecked cast before start can take it;
     * no extras are passed.
     */
    @SuppressWarnings("unchecked")
    private static Activity open(Object[] screen) {
        return start((Class<Activity>) screen[0], null);
    }

    /** The aids the product favourites list shows. */
    private static List<String> aids(Activity a) {
        ListView list = view(a, R.id.product_collect_listview);
        List<String> aids = new ArrayList<>();
        // The visibility test is part of the loop condition, so a list hidden after its last row
        // is deleted gives an empty result instead of reading its adapter. The aids come from
        // ProductAdapter's static data, so this only reads the product screen.
        for (int i = 0; list.getVisibility() == View.VISIBLE && i < list.getAdapter().getCount(); i++) {
            aids.add(ProductAdapter.mDatas.get(i).getAid());
        }
        return aids;
    }

    private static CheckBox tick(Activity a, int row) {
        ListView list = view(a, R.id.product_collect_listview);
        // getChildAt indexes the rows now laid out, so row must be one on screen.
        return list.getChildAt(row).findViewById(R.id.product_collect_checkbox);
    }

    /**
     * The writes button toggles edit mode; its label reads 完成 while editing and 编辑 again once a
     * delete ends it.
     */
    private static void edit(Activity a) {
        click(view(a, R.id.writes));
    }

    @Test
    public void eachScreenListsItsFavouritesAndARowOpensTheItem() {
        login();
        // Index s matches SCREENS. The product screen (1) sends its item as an id extra of "1";
        // the others send a URL and the type from column 6.
        int[] counts = {2, 2, 1, 2};
        String[] opened = {"http://127.0.0.1:18080/page/article/1", "1", "http://127.0.0.1:18080/page/company/1",
                "http://127.0.0.1:18080/page/need/1"};
        for (int s = 0; s < SCREENS.length; s++) {
            Activity a = open(SCREENS[s]);
            ListView list = view(a, (Integer) SCREENS[s][1]);
            assertEquals(counts[s], list.getAdapter().getCount());
            list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
            Intent intent = next();
            assertEquals(((Class<?>) SCREENS[s][5]).getName(), intent.getComponent().getClassName());
            if (s == 1) {
                assertEquals(opened[s], intent.getStringExtra("id"));
            } else {
                assertEquals(opened[s], intent.getStringExtra("url"));
                assertEquals(SCREENS[s][6], intent.getStringExtra("type"));
            }
        }
    }

    @Test
    public void anEmptyListsButtonOpensTheBrowseScreen() {
        login();
        // Storing another uuid after login gives each screen its empty case: the empty panel
        // shows, edit is disabled and the browse button opens column 4's screen.
        LSharePreference.getInstance(RuntimeEnvironment.getApplication()).setString("uuid", "second-uuid");
        for (Object[] screen : SCREENS) {
            Activity a = open(screen);
            assertEquals(View.VISIBLE, ((View) view(a, (Integer) screen[2])).getVisibility());
            assertFalse(((Button) view(a, R.id.writes)).isEnabled());
            click(view(a, (Integer) screen[3]));
            assertEquals(((Class<?>) screen[4]).getName(), next().getComponent().getClassName());
        }
    }

    @Test
    public void editShowsTicksAndDeletesTheTickedRowsOnTheServer() {
        login();
        // Ticks stay hidden until edit mode. Ticking row 1 and deleting leaves only aid "1", and
        // reopening the screen shows the same, so the delete reached the server rather than only
        // the list.
        Activity a = open(SCREENS[1]);
        assertEquals(View.GONE, tick(a, 0).getVisibility());
        edit(a);
        assertEquals("完成", ((Button) view(a, R.id.writes)).getText().toString());
        assertEquals(View.VISIBLE, ((View) view(a, R.id.product_rl_bottom)).getVisibility());
        assertEquals(View.VISIBLE, tick(a, 0).getVisibility());
        click(tick(a, 1));
        click(view(a, R.id.product_del_btn));
        assertEquals(List.of("1"), aids(a));
        assertEquals("编辑", ((Button) view(a, R.id.writes)).getText().toString());
        assertEquals(List.of("1"), aids(open(SCREENS[1])));
    }

    @Test
    public void deleteSendsOnlyTheTickedRows() {
        login();
        Activity a = open(SCREENS[1]);
        edit(a);
        // Ticking 全选 then unticking row 0 leaves only row 1 ticked, so the delete keeps aid "1",
        // the same as ticking row 1 alone.
        click(view(a, R.id.product_cb_all));
        click(tick(a, 0));
        click(view(a, R.id.product_del_btn));
        assertEquals(List.of("1"), aids(a));
        edit(a);
        // 全选 is still ticked from the last delete: off, then on again over the new rows.
        click(view(a, R.id.product_cb_all));
        click(view(a, R.id.product_cb_all));
        click(view(a, R.id.product_del_btn));
        assertEquals(View.VISIBLE, ((View) view(a, R.id.product_rl_gaddr)).getVisibility());

        // A tick on the need screen's row 0 is left undeleted when that screen finishes. After
        // reopening, only row 1 is ticked and deleted, so the one row left has aid "1" and the
        // earlier tick did not join the delete.
        a = open(SCREENS[3]);
        edit(a);
        click(((ListView) view(a, R.id.need_collect_listview)).getChildAt(0).findViewById(R.id.need_s_checkbox));
        a.finish();
        a = open(SCREENS[3]);
        edit(a);
        click(((ListView) view(a, R.id.need_collect_listview)).getChildAt(1).findViewById(R.id.need_s_checkbox));
        click(view(a, R.id.need_del_btn));
        assertEquals(1, NeedsAdapter.mDatas.size());
        assertEquals("1", NeedsAdapter.mDatas.get(0).getAid());

        // The information rows use the enterprise checkbox id. Tick-all minus row 0 deletes one
        // row, so one row with aid "1" remains and the empty panel stays gone.
        a = open(SCREENS[0]);
        edit(a);
        click(view(a, R.id.information_cb_all));
        click(((ListView) view(a, R.id.information_collect_listview)).getChildAt(0)
                .findViewById(R.id.enterprise_collect_image_checkbox));
        click(view(a, R.id.information_del_btn));
        assertEquals(View.GONE, ((View) view(a, R.id.information_rl_gaddr)).getVisibility());
        assertEquals(1, InformationAdapter.mDatas.size());
        assertEquals("1", InformationAdapter.mDatas.get(0).getAid());
    }

    @Test
    public void oneDeleteTakesAllTheTickedRowsAndReloadsOnce() {
        login();
        // screen, its 全选 and 删除, and the toasts of one delete and one reload of the emptied list
        int[][] screens = {{0, R.id.information_cb_all, R.id.information_del_btn, 2},
                {1, R.id.product_cb_all, R.id.product_del_btn, 1}, {3, R.id.need_cb_all, R.id.need_del_btn, 2}};
        for (int[] s : screens) {
            Activity a = open(SCREENS[s[0]]);
            edit(a);
            click(view(a, s[1]));
            // The count is cleared only after edit and tick-all, so it counts just the toasts from
            // the delete click onward: 2 on the information and need screens, 1 on the product
            // screen.
            ShadowToast.reset();
            click(view(a, s[2]));
            assertEquals(View.VISIBLE, ((View) view(a, (Integer) SCREENS[s[0]][2])).getVisibility());
            assertEquals(s[3], ShadowToast.shownToastCount());
        }
    }

    @Test
    public void aTickedRowBoundAgainLeavesNoIdAfterUnticking() {
        login();
        // Box ids follow SCREENS order; the information and enterprise rows share one checkbox id.
        int[] boxes = {R.id.enterprise_collect_image_checkbox, R.id.product_collect_checkbox,
                R.id.enterprise_collect_image_checkbox, R.id.need_s_checkbox};
        for (int s = 0; s < SCREENS.length; s++) {
            Activity a = open(SCREENS[s]);
            edit(a);
            ListView list = view(a, (Integer) SCREENS[s][1]);
            CheckBox box = list.getChildAt(0).findViewById(boxes[s]);
            click(box);
            // Binding row 0 again between the tick and the untick must not leave its id behind:
            // after unticking, the static mIds of screen s's adapter must be empty.
            list.getAdapter().getView(0, null, list);
            click(box);
            List<?>[] ids = {InformationAdapter.mIds, ProductAdapter.mIds, EnterpriseAdapter.mIds, NeedsAdapter.mIds};
            assertEquals(List.of(), ids[s]);
        }
    }
}
