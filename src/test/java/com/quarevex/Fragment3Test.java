/*
 * Tests the cart tab of MainActivity for the logged-in demo member: ticking rows, the total,
 * quantity changes, checkout extras, deleting in edit mode and row recycling. cartTab logs in,
 * taps the third tab and settles. row maps an adapter position to the ListView child now showing
 * it. badge reads the tab's count button and gives an empty string while that button is hidden.
 */
package com.quarevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.AppTest;
import com.activity.ActivityProu;
import com.activity.MainActivity;
import com.activity.Submit_Orders;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.unionapp.shdj.R;

/**
 * The h2000dp qualifier gives a 2000dp-tall screen, so all three cart rows can be laid out as
 * children at once for row to reach.
 */
@Config(qualifiers = "h2000dp")
public class Fragment3Test extends AppTest {

    /** The demo member's cart tab: T恤 (spec 103) 62.00 x2, 大米 89.00 x1, 耳机 199.00 x1 (remark 送礼用). */
    public static MainActivity cartTab() {
        login();
        MainActivity main = start(MainActivity.class, null);
        GridView grid = view(main, R.id.main_tab);
        // Position 2 is the cart tab; performItemClick goes through the grid's item-click listener
        // as a tap would.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        settle();
        return main;
    }

    static View row(MainActivity main, int i) {
        ListView list = view(main, R.id.lv_list_shop);
        // Subtracting the first visible position turns an adapter position into a child index; for
        // a row scrolled out of view getChildAt gives null.
        return list.getChildAt(i - list.getFirstVisiblePosition());
    }

    static String badge(MainActivity main) {
        // A hidden badge reads as "", so a hidden count and an empty cart look the same here.
        return main.adapter.button.getVisibility() == View.VISIBLE ? main.adapter.button.getText().toString() : "";
    }

    @Test
    public void tickingFollowsTheTotalAndQuantityChangesReachTheServer() {
        MainActivity main = cartTab();
        ListView list = view(main, R.id.lv_list_shop);
        assertEquals(3, list.getAdapter().getCount());
        // The badge sums quantities, 2 + 1 + 1 = 4, rather than counting the three rows.
        assertEquals("4", badge(main));
        TextView total = view(main, R.id.total_price);
        Button operate = view(main, R.id.shop_operate);
        // Nothing is ticked yet, so the checkout button starts disabled.
        assertTrue(!operate.isEnabled());

        ((CheckBox) row(main, 0).findViewById(R.id.shop_check)).setChecked(true);
        // Only the T恤 row is ticked: 62.00 x 2 = 124.00.
        assertEquals("¥124.00", total.getText().toString());
        assertTrue(operate.isEnabled());

        click(row(main, 0).findViewById(R.id.btn_r));
        // btn_r raises row 0 to 3: 62.00 x 3 = 186.00, and the badge goes from 4 to 5.
        assertEquals("¥186.00", total.getText().toString());
        assertEquals("修改成功！", toast());
        assertEquals("5", badge(main));
        click(row(main, 2).findViewById(R.id.btn_r));
        // Row 2 is not ticked, so raising its quantity leaves the total at 186.00 even though the
        // badge counts it.
        assertEquals("¥186.00", total.getText().toString());

        // Re-showing the fragment and settling must bring back quantities 3 and 2, which shows
        // both increases reached the server.
        main.fragments[2].onHiddenChanged(false);
        settle();
        assertEquals("3", ((Button) row(main, 0).findViewById(R.id.et_num)).getText().toString());
        assertEquals("2", ((Button) row(main, 2).findViewById(R.id.et_num)).getText().toString());
        // 3 + 1 + 2 = 6.
        assertEquals("6", badge(main));

        CheckBox all = view(main, R.id.shop_selectall);
        click(all);
        // All ticked: 62.00 x 3 + 89.00 x 1 + 199.00 x 2 = 186 + 89 + 398 = 673.00; the second
        // click unticks all three rows.
        assertEquals("¥673.00", total.getText().toString());
        click(all);
        assertEquals("¥0.00", total.getText().toString());
    }

    @Test
    public void checkoutTakesTheTickedRowsWithTheirRemarks() {
        MainActivity main = cartTab();
        click(row(main, 0).findViewById(R.id.btn_r));
        // bianji makes row 1's remark editable; the text typed below is expected to be sent even
        // though edit mode is not left.
        click(row(main, 1).findViewById(R.id.bianji));
        EditText remark = (EditText) row(main, 1).findViewById(R.id.edtv);
        assertTrue(remark.isFocusable());
        remark.setText("请电话联系");
        ((CheckBox) row(main, 2).findViewById(R.id.shop_check)).setChecked(true);
        click(row(main, 2).findViewById(R.id.btn_r));
        ((CheckBox) row(main, 1).findViewById(R.id.shop_check)).setChecked(true);

        click(view(main, R.id.shop_operate));
        Intent intent = next();
        assertEquals(Submit_Orders.class.getName(), intent.getComponent().getClassName());
        // Only ticked rows 1 and 2 go out, in row order: goods ids 2 and 5 with quantities 1 and
        // 2, row 2 having been raised from 1.
        assertEquals("2,5", intent.getStringExtra("goodsid"));
        assertEquals("1,2", intent.getStringExtra("nums"));
        // Each list is joined by commas, so two empty spec ids give a lone ","; remarks are joined
        // by "|,|" instead.
        assertEquals(",", intent.getStringExtra("spec_id"));
        assertEquals("请电话联系|,|送礼用", intent.getStringExtra("remark"));

        // Select-all now ticks all three rows; row 0's remark is typed between two bianji clicks,
        // so edit mode is left before checkout.
        click(view(main, R.id.shop_selectall));
        click(row(main, 0).findViewById(R.id.bianji));
        ((EditText) row(main, 0).findViewById(R.id.edtv)).setText("加急");
        click(row(main, 0).findViewById(R.id.bianji));
        click(view(main, R.id.shop_operate));
        intent = next();
        assertEquals("1,2,5", intent.getStringExtra("goodsid"));
        assertEquals("3,1,2", intent.getStringExtra("nums"));
        // Row 0 adds spec 103 and quantity 3, raised at the start of this test; the other two spec
        // ids stay empty, which gives "103,,".
        assertEquals("103,,", intent.getStringExtra("spec_id"));
        // Row 1 keeps the remark typed earlier, and row 2 keeps the 送礼用 it came with.
        assertEquals("加急|,|请电话联系|,|送礼用", intent.getStringExtra("remark"));
    }

    @Test
    public void editModeDeletesTheTickedRowsAfterConfirmingThenShowsTheEmptyPanel() {
        MainActivity main = cartTab();
        // The write button switches to edit mode, where the operate button deletes instead of
        // checking out.
        click(view(main, R.id.write));
        Button operate = view(main, R.id.shop_operate);
        assertEquals("删除", operate.getText().toString());
        ((CheckBox) row(main, 1).findViewById(R.id.shop_check)).setChecked(true);
        click(operate);
        // Clicking the negative button of the newest dialog confirms the deletion.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_negative));
        assertEquals("删除成功！", toast());
        ListView list = view(main, R.id.lv_list_shop);
        assertEquals(2, list.getAdapter().getCount());
        // 4 - 1 = 3 once the 大米 row, quantity 1, is gone.
        assertEquals("3", badge(main));

        click(view(main, R.id.shop_selectall));
        click(operate);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_negative));
        // Deleting every row shows the empty panel and hides the badge.
        assertEquals(View.VISIBLE, ((View) view(main, R.id.fragment4_relativelayout)).getVisibility());
        assertEquals("", badge(main));

        click(view(main, R.id.fragment4_btn));
        Intent intent = next();
        assertNotNull(intent);
        assertEquals(ActivityProu.class.getName(), intent.getComponent().getClassName());
        // The empty panel's button opens ActivityProu with the id 全部 rather than a numeric
        // category id.
        assertEquals("全部", intent.getStringExtra("id"));
    }

    @Test
    public void aRecycledRowShowsItsOwnSpecAndRemarkAndLeavesTheTickedRowTicked() {
        MainActivity main = cartTab();
        ListView list = view(main, R.id.lv_list_shop);
        ((CheckBox) row(main, 0).findViewById(R.id.shop_check)).setChecked(true);
        // Binding position 1 into row 0's view must replace spec 103 with the no-spec text, since
        // 大米 has no spec.
        View recycled = list.getAdapter().getView(1, row(main, 0), list);
        assertEquals("该商品暂无规格", ((TextView) recycled.findViewById(R.id.tv1)).getText().toString());
        // Binding position 1 into row 2's view must clear the 送礼用 remark, as position 1 has none.
        recycled = list.getAdapter().getView(1, row(main, 2), list);
        assertEquals("", ((EditText) recycled.findViewById(R.id.edtv)).getText().toString());
        // Re-binding row 0's view for another position must not move the tick: the total stays
        // 62.00 x 2, and checkout still sends only goods id 1.
        assertEquals("¥124.00", ((TextView) view(main, R.id.total_price)).getText().toString());
        click(view(main, R.id.shop_operate));
        assertEquals("1", next().getStringExtra("goodsid"));
    }
}
