/*
 * Checks the PayFor screen for the three kinds of payment it is opened for, chosen by which extra
 * is set: orderid for a goods order, balance for a new recharge amount and ordid for an existing
 * recharge record. server() reads the server's JSON directly, so a test can confirm what a payment
 * stored. The static OnlinePay.paid flag switches the online payment answer to paid and is reset
 * in a finally block, so later tests see the unpaid default.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.TextView;

import com.AppTest;
import com.common.Constant;
import com.pay.OnlinePay;

import org.junit.Test;
import org.unionapp.shdj.R;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class PayForTest extends AppTest {

    /**
     * Logs in first, then starts PayFor with a single string extra.
     */
    static PayFor payFor(String key, String value) {
        login();
        Bundle extras = new Bundle();
        extras.putString(key, value);
        return start(PayFor.class, extras);
    }

    /**
     * Reads a path under Constant.BASE_URL and decodes the whole body as UTF-8. try-with-resources
     * closes the stream even when reading fails.
     */
    static String server(String path) throws Exception {
        try (InputStream in = new URL(Constant.BASE_URL + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void aGoodsOrderIsPaidFromTheBalanceAndAShortBalanceIsRefused() throws Exception {
        PayFor pay = payFor("orderid", "1001");
        assertEquals("¥89", ((TextView) view(pay, R.id.tv_pay_money)).getText().toString());
        assertEquals("¥500.00", ((TextView) view(pay, R.id.tv_pay_balance)).getText().toString());
        click(view(pay, R.id.btn_pay));
        assertEquals("支付成功", toast());
        assertTrue(pay.isFinishing());
        assertTrue(server("apps/order/index/sign/aggregation/?uuid=demo-uuid&type=1").contains("\"order_id\":\"1001\""));

        pay = payFor("orderid", "1006");
        // Paying 89 for order 1001 lowered the balance from 500.00 to 411.00. Order 1006 must then
        // be refused for a short balance, leaving the screen open.
        assertEquals("¥411.00", ((TextView) view(pay, R.id.tv_pay_balance)).getText().toString());
        click(view(pay, R.id.btn_pay));
        assertEquals("余额不足", toast());
        assertFalse(pay.isFinishing());
    }

    @Test
    public void aRechargeMakesARecordAndTheOnlinePaymentAnswersUnpaid() throws Exception {
        PayFor pay = payFor("balance", "50");
        assertEquals("¥50", ((TextView) view(pay, R.id.tv_pay_money)).getText().toString());
        click(view(pay, R.id.btn_pay));
        // The recharge creates record 3, listed with state 0 and pay_money 50.00, while the online
        // payment reports it as still unpaid.
        assertEquals("支付未完成，充值订单3待支付", toast());
        assertFalse(pay.isFinishing());
        String records = server("apps/member/rechargeList/sign/aggregation/?uuid=demo-uuid");
        assertTrue(records.contains("\"id\":\"3\",\"state\":\"0\",\"pay_money\":\"50.00\""));

        pay = payFor("ordid", "1");
        click(view(pay, R.id.btn_pay));
        assertEquals("支付未完成，充值订单1待支付", toast());
        assertFalse(pay.isFinishing());
    }

    @Test
    public void aPaidOnlinePaymentSaysSoAndCloses() {
        // Static state shared by every test in the run, hence the reset in finally.
        OnlinePay.paid = true;
        try {
            PayFor pay = payFor("ordid", "1");
            click(view(pay, R.id.btn_pay));
            assertEquals("支付成功", toast());
            assertTrue(pay.isFinishing());
        } finally {
            OnlinePay.paid = false;
        }
    }
}
