/*
 * Tests the "me" tab, index 3 of MainActivity, and the screens it leads to: the member header, the
 * screen each row opens, editing profile fields through MyInfo, and logging out. meTab sets
 * MainActivity up through a controller, so tests can pause and resume it later, then taps tab 3.
 * edit runs one MyInfo editor from start to end: it opens the editor from MyInfo's row and builds
 * it from the captured intent. It then saves or leaves, and passes the editor's result back to
 * MyInfo.
 */
package com.quarevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.AppTest;
import com.activity.Acticity_need;
import com.activity.ActivitySetting;
import com.activity.Activity_TopUp;
import com.activity.Activity_enterprise_collect;
import com.activity.Activity_information_collect;
import com.activity.Activity_product_collect;
import com.activity.Address;
import com.activity.Appriase;
import com.activity.Coupons;
import com.activity.LoginMain;
import com.activity.MainActivity;
import com.activity.MyAccount;
import com.activity.MyInfo;
import com.activity.MyOrders;
import com.activity.UpDateqq;
import com.activity.UpdateCompanyNa;
import com.activity.UpdateEmail;
import com.activity.UpdateName;
import com.activity.UpdateNameNc;
import com.activity.WebActivity;
import com.common.Constant;
import com.common.LSharePreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.unionapp.shdj.R;

public class Fragment4Test extends AppTest {

    private static ActivityController<MainActivity> meTab() {
        // The controller is kept so tests can pause and resume the same activity; performItemClick
        // with a null view still reaches the tab grid's listener at position 3.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        ((GridView) view(controller.get(), R.id.main_tab)).performItemClick(null, 3, 3);
        settle();
        return controller;
    }

    private static String text(Activity a, int id) {
        return ((TextView) view(a, id)).getText().toString();
    }

    /** Opens the editor behind MyInfo's row, saves text (or leaves by the toolbar arrow when text is null) and hands the result back. */
    private static void edit(MyInfo info, int row, Class<? extends Activity> editor, int field, String text) {
        click(view(info, row));
        Intent request = next();
        assertEquals(editor.getName(), request.getComponent().getClassName());
        // The editor is built from the exact intent MyInfo sent, so it sees the same extras.
        Activity e = Robolectric.buildActivity(editor, request).setup().get();
        settle();
        Toolbar toolbar = view(e, R.id.toolbar);
        if (text == null) {
            // The toolbar's navigation arrow is an ImageButton child, so clicking each ImageButton
            // child presses it.
            for (int i = 0; i < toolbar.getChildCount(); i++) {
                if (toolbar.getChildAt(i) instanceof ImageButton) {
                    click(toolbar.getChildAt(i));
                }
            }
        } else {
            ((EditText) view(e, field)).setText(text);
            // Saving goes through the toolbar's R.id.save menu item, as a tap on it would.
            toolbar.getMenu().performIdentifierAction(R.id.save, 0);
            settle();
        }
        // Both saving and leaving by the arrow must finish the editor.
        assertTrue(e.isFinishing());
        // Robolectric does not carry results between activities by itself, so the editor's result
        // code and data are passed to MyInfo here.
        shadowOf(info).receiveResult(request, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
    }

    @Test
    public void theTabShowsTheMemberAndEachRowOpensItsScreen() {
        login();
        MainActivity main = meTab().get();
        assertEquals("演示会员", text(main, R.id.myself_name));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_1).getVisibility());
        assertEquals("2", text(main, R.id.tv_1));
        assertEquals(View.VISIBLE, main.findViewById(R.id.r16_tvs).getVisibility());

        // Each entry gives a view id, the activity it must open and the expected extra: gets for
        // MyOrders, title for WebActivity; null means no extra is checked.
        Object[][] rows = {
                {R.id.btn_setting, ActivitySetting.class, null},
                {R.id.rl_tv1, MyOrders.class, "1"}, {R.id.rl_tv2, MyOrders.class, "0"},
                {R.id.rl_tv3, MyOrders.class, "3"}, {R.id.orders, MyOrders.class, "0"},
                {R.id.rl_tv4, Appriase.class, null}, {R.id.account, MyAccount.class, null},
                {R.id.dingdan, Activity_TopUp.class, null}, {R.id.rl5, Activity_information_collect.class, null},
                {R.id.rl6, Activity_product_collect.class, null}, {R.id.rl7, Activity_enterprise_collect.class, null},
                {R.id.rl8, Acticity_need.class, null}, {R.id.parper, Coupons.class, null},
                {R.id.address, Address.class, null}, {R.id.myself_image_rl, MyInfo.class, null},
                {R.id.znxx, WebActivity.class, "站内信箱"}, {R.id.sahgnj, WebActivity.class, "商家管理"},
                {R.id.huodong, WebActivity.class, "活动"}, {R.id.partner, WebActivity.class, "联系客服"},
                {R.id.more, WebActivity.class, "关于APP"},
        };
        for (Object[] row : rows) {
            click(view(main, (Integer) row[0]));
            Intent intent = next();
            assertEquals(((Class<?>) row[1]).getName(), intent.getComponent().getClassName());
            if (row[1] == MyOrders.class) {
                assertEquals(row[2], intent.getStringExtra("gets"));
            } else if (row[1] == WebActivity.class) {
                assertEquals(row[2], intent.getStringExtra("title"));
                // Web rows must point under BASE_URL; the rest of the path is not compared.
                assertTrue(intent.getStringExtra("url").startsWith(Constant.BASE_URL));
            }
        }
    }

    @Test
    public void theProfileShowsEachSavedValueAndTheTabTheNewName() {
        login();
        ActivityController<MainActivity> controller = meTab();
        MainActivity main = controller.get();
        click(view(main, R.id.myself_image_rl));
        MyInfo info = follow(MyInfo.class);
        assertEquals("演示会员", text(info, R.id.tv_name));
        assertEquals("demo@example.com", text(info, R.id.tv_email));

        edit(info, R.id.rl_name, UpdateName.class, R.id.et_update_name, "王五");
        edit(info, R.id.rl_nc, UpdateNameNc.class, R.id.et_update_nc, "小五");
        edit(info, R.id.rl_email, UpdateEmail.class, R.id.et_update_email, "wu@example.com");
        // UpdateCompanyNa and UpDateqq use the et_update_nc field id, the same as UpdateNameNc.
        edit(info, R.id.rl_companyna, UpdateCompanyNa.class, R.id.et_update_nc, "五金公司");
        edit(info, R.id.rl_companyaddr, UpDateqq.class, R.id.et_update_nc, "五一路5号");
        assertEquals("王五", text(info, R.id.tv_name));
        assertEquals("小五", text(info, R.id.tv_nc));
        assertEquals("wu@example.com", text(info, R.id.tv_email));
        assertEquals("五金公司", text(info, R.id.tv_companyna));
        assertEquals("五一路5号", text(info, R.id.tv_companyaddr));

        // leaving by the arrow ("2") or the back key (no data) keeps the value
        edit(info, R.id.rl_nc, UpdateNameNc.class, 0, null);
        edit(info, R.id.rl_email, UpdateEmail.class, 0, null);
        click(view(info, R.id.rl_name));
        // RESULT_CANCELED with null data must leave 王五 in place.
        shadowOf(info).receiveResult(next(), Activity.RESULT_CANCELED, null);
        assertEquals("王五", text(info, R.id.tv_name));
        assertEquals("小五", text(info, R.id.tv_nc));
        assertEquals("wu@example.com", text(info, R.id.tv_email));

        // A new MyInfo must show the saved nickname and address, so the edits were stored and not
        // only displayed.
        MyInfo again = start(MyInfo.class, null);
        assertEquals("小五", text(again, R.id.tv_nc));
        assertEquals("五一路5号", text(again, R.id.tv_companyaddr));
        // After a pause and resume, the tab header must show the new name.
        controller.pause().resume();
        settle();
        assertEquals("王五", text(main, R.id.myself_name));
    }

    @Test
    public void aNicknameWithSpacesAndAnAmpersandIsSavedWhole() {
        login();
        // The value holds spaces and an ampersand; a new MyInfo must show it whole, so it is not
        // cut at & on the way to storage.
        edit(start(MyInfo.class, null), R.id.rl_nc, UpdateNameNc.class, R.id.et_update_nc, "Tom & Jerry");
        assertEquals("Tom & Jerry", text(start(MyInfo.class, null), R.id.tv_nc));
    }

    @Test
    public void loggingOutClearsTheLoginAndReturnsHome() {
        login();
        ActivityController<MainActivity> controller = meTab();
        MainActivity main = controller.get();
        click(view(main, R.id.btn_setting));
        ActivitySetting setting = follow(ActivitySetting.class);
        click(view(setting, R.id.submit_ab));
        // Logging out must clear the login flag and make the tab badge INVISIBLE.
        assertFalse(LSharePreference.getInstance(main).getBoolean("login"));
        assertEquals(View.INVISIBLE, main.adapter.button.getVisibility());
        assertTrue(setting.isFinishing());
        follow(LoginMain.class);
        assertEquals("a request after logout carries no uuid", "", text(start(MyInfo.class, null), R.id.tv_nc));

        controller.pause().resume();
        settle();
        // After resume, the tab index is back to 0, with the home fragment shown and the me
        // fragment hidden.
        assertEquals(0, Constant.TAB_Number);
        assertTrue(main.fragments[3].isHidden());
        assertFalse(main.fragments[0].isHidden());
        // Once logged out, the account row opens LoginMain rather than MyAccount.
        click(view(main, R.id.account));
        follow(LoginMain.class);
    }
}
