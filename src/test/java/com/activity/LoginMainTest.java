/*
 * Covers signing in from a gated tab, a refused password, registration followed by login, and the
 * registration form's refusals. signIn and pick drive the login and registration screens. Each
 * test then checks whether the screen finished, the toast shown, the token Token.get returns and
 * the stored login flag.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.AppTest;
import com.common.LSharePreference;
import com.common.Token;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.unionapp.shdj.R;

public class LoginMainTest extends AppTest {

    /**
     * Package-visible and returning its argument, so a call can wrap start or follow and be
     * chained.
     */
    static LoginMain signIn(LoginMain login, String phone, String password) {
        ((EditText) view(login, R.id.et_user)).setText(phone);
        ((EditText) view(login, R.id.et_pwd)).setText(password);
        click(view(login, R.id.btn_login));
        return login;
    }

    private static void type(Registered r, int id, String text) {
        ((EditText) view(r, id)).setText(text);
    }

    /** Picks row n of the region list that a tap on the field opens. */
    private static void pick(Registered r, int field, int n) {
        click(view(r, field));
        // The region picker's content view is cast to ListView; n serves as both position and id,
        // and settle runs after the pick.
        ListView list = (ListView) shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getView();
        list.performItemClick(list.getAdapter().getView(n, null, list), n, n);
        settle();
    }

    @Test
    public void aGatedRowOpensLoginAndGoesOnOnceLoggedIn() {
        MainActivity main = start(MainActivity.class, null);
        ((GridView) view(main, R.id.main_tab)).performItemClick(null, 3, 3);
        settle();
        click(view(main, R.id.account));
        LoginMain login = signIn(follow(LoginMain.class), "13800000000", "123456");
        assertTrue(login.isFinishing());
        assertEquals("demo-uuid", Token.get(login));
        assertTrue(LSharePreference.getInstance(login).getBoolean("login"));

        click(view(main, R.id.account));
        follow(MyAccount.class);
    }

    @Test
    public void aWrongPasswordIsRefusedWithTheServersMessage() {
        // A refused sign-in keeps the screen open and stores neither token nor flag.
        LoginMain login = signIn(start(LoginMain.class, null), "13800000000", "654321");
        assertFalse(login.isFinishing());
        assertEquals("密码错误", toast());
        assertEquals("", Token.get(login));
        assertFalse(LSharePreference.getInstance(login).getBoolean("login"));
    }

    @Test
    public void aNewMemberRegistersAndLogsIn() {
        click(view(start(LoginMain.class, null), R.id.tv_register));
        Registered r = follow(Registered.class);
        type(r, R.id.et_user, "13912345678");
        // The code is sent only for a valid number. Province, city and district are then picked in
        // that order, each from its first row, since a later list depends on the earlier pick.
        click(view(r, R.id.btn_send1));
        assertEquals("验证码已发送", toast());
        type(r, R.id.et_code, "1234");
        type(r, R.id.et_pwd, "abc123");
        type(r, R.id.et_pwds, "abc123");
        type(r, R.id.name, "李四");
        type(r, R.id.companyname, "四海贸易");
        pick(r, R.id.rl_province, 0);
        pick(r, R.id.rl_city, 0);
        pick(r, R.id.rl_zone, 0);
        type(r, R.id.detailedAddress, "天河路1号");
        click(view(r, R.id.btn_ok));
        assertTrue(r.isFinishing());

        // The new phone and password are then accepted by login, giving a non-empty token.
        LoginMain login = signIn(start(LoginMain.class, null), "13912345678", "abc123");
        assertTrue(login.isFinishing());
        assertFalse(Token.get(login).isEmpty());
    }

    @Test
    public void theFormRefusesBadInput() {
        Registered r = start(Registered.class, null);
        // Refusals come in this order: a send with no number, an empty form, mismatched passwords,
        // then a full form with no address picked.
        click(view(r, R.id.btn_send1));
        assertEquals("请输入正确的手机号码", toast());
        click(view(r, R.id.btn_ok));
        assertEquals("请输入手机号", toast());
        type(r, R.id.et_user, "13912345678");
        type(r, R.id.et_pwd, "abc123");
        type(r, R.id.et_pwds, "abc124");
        click(view(r, R.id.btn_ok));
        assertEquals("两次密码不一致", toast());
        type(r, R.id.et_pwds, "abc123");
        type(r, R.id.name, "李四");
        type(r, R.id.companyname, "四海贸易");
        type(r, R.id.detailedAddress, "天河路1号");
        click(view(r, R.id.btn_ok));
        assertEquals("请选择公司地址", toast());
        // a district picked under one province no longer counts once another province is picked
        pick(r, R.id.rl_province, 0);
        pick(r, R.id.rl_city, 0);
        pick(r, R.id.rl_zone, 0);
        // Picking province 1 resets the district label. The district tap then opens no dialog, so
        // the latest one is the province dialog, now closed.
        pick(r, R.id.rl_province, 1);
        assertEquals("请选择区", ((TextView) view(r, R.id.rl_zone)).getText().toString());
        click(view(r, R.id.rl_zone));
        assertFalse("the first city's districts are no longer offered", ShadowAlertDialog.getLatestDialog().isShowing());
        click(view(r, R.id.btn_ok));
        assertEquals("请选择公司地址", toast());
        assertFalse(r.isFinishing());
    }
}
