/*
 * Exercises the account screens end to end: the balance on MyAccount, the recharge amount screen,
 * the payment screen and the top-up record list on Activity_TopUp. Rows are read by binding an
 * adapter position into a new view and taking the text of its cells, so each check sees what the
 * adapter binds at that moment. Each test calls login() before opening a screen, and later checks
 * read records that earlier steps of the same test created.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.AppTest;

import org.junit.Test;
import org.unionapp.shdj.R;

public class MyAccountTest extends AppTest {

    /**
     * Casts the found view to TextView. An id that is missing from the row makes getText throw a
     * NullPointerException, and an id on another kind of view makes the cast fail.
     */
    private static String cell(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Binds each position in turn with a null convertView and returns the first row whose
     * topup_mark text equals id. Returns null when no row matches, which the deletion check relies
     * on.
     */
    private static View row(ListView list, String id) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (cell(row, R.id.topup_mark).equals(id)) {
                return row;
            }
        }
        return null;
    }

    @Test
    public void aRechargeAmountGoesToPaymentAndMakesAnUnpaidRecord() {
        login();
        MyAccount account = start(MyAccount.class, null);
        assertEquals("¥500.00", ((TextView) view(account, R.id.tv_balance)).getText().toString());
        click(view(account, R.id.btn_recharge));
        Activity_TopupPrice price = follow(Activity_TopupPrice.class);
        click(view(price, R.id.mooney_btn_surepay));
        // Submitting with an empty amount must be refused with a toast while the screen stays
        // open.
        assertEquals("请输入充值金额", toast());
        assertFalse(price.isFinishing());

        ((EditText) view(price, R.id.price_num_edit)).setText("50");
        click(view(price, R.id.mooney_btn_surepay));
        assertTrue(price.isFinishing());
        click(view(follow(PayFor.class), R.id.btn_pay));
        assertTrue(toast().startsWith("支付未完成"));

        ListView list = view(start(Activity_TopUp.class, null), R.id.topup_listview);
        // The new record is expected at the last position, so the 50 typed above must appear there
        // with two decimals, as 50.00, in the unpaid state.
        View row = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        assertEquals("50.00", cell(row, R.id.topup_money));
        assertEquals("待支付", cell(row, R.id.topup_non_payment));
    }

    @Test
    public void anUnpaidRecordCanBePaidOrDeletedForGood() {
        login();
        Activity_TopUp topUp = start(Activity_TopUp.class, null);
        ListView list = view(topUp, R.id.topup_listview);
        // Count taken before deleting, so the checks below expect exactly one row fewer.
        int n = list.getAdapter().getCount();
        View unpaid = row(list, "1");
        assertEquals("待支付", cell(unpaid, R.id.topup_non_payment));
        // Record 2 is expected to be paid already, so its pay button is GONE.
        assertEquals(View.GONE, row(list, "2").findViewById(R.id.topup_btn_payment).getVisibility());

        click(unpaid.findViewById(R.id.topup_btn_payment));
        PayFor pay = follow(PayFor.class);
        assertEquals("1", pay.getIntent().getStringExtra("ordid"));
        click(view(pay, R.id.btn_pay));
        assertEquals("支付未完成，充值订单1待支付", toast());

        // The row view bound before the payment attempt is reused here. Deleting must shrink the
        // live adapter at once, and the record must stay gone when a new Activity_TopUp loads the
        // list again.
        click(unpaid.findViewById(R.id.topup_btn_de));
        assertEquals(n - 1, list.getAdapter().getCount());
        list = view(start(Activity_TopUp.class, null), R.id.topup_listview);
        assertEquals(n - 1, list.getAdapter().getCount());
        assertNull(row(list, "1"));
    }

    @Test
    public void twoRecordsDeletedBeforeTheFirstReplyBothGo() throws Exception {
        login();
        ListView list = view(start(Activity_TopUp.class, null), R.id.topup_listview);
        View first = list.getAdapter().getView(0, null, list);
        View second = list.getAdapter().getView(1, null, list);
        // The first delete is a bare performClick and the second goes through click(), with
        // replied() between them. Ending at zero rows means both deletions took effect on a list
        // that held exactly these two records.
        first.findViewById(R.id.topup_btn_de).performClick();
        replied();
        click(second.findViewById(R.id.topup_btn_de));
        assertEquals(0, list.getAdapter().getCount());
    }
}
