/*
 * Robolectric tests for the address list screen, Address, and the forms it opens. The first test
 * edits the second address, filling its region from a picker result, and adds a new address. It
 * reloads the list by pausing and resuming the same controller. The second test runs the list in
 * choose mode: the tapped address comes back as the result and becomes the default shown on the
 * next open.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.AppTest;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.unionapp.shdj.R;

/**
 * A 2000dp-tall screen lets every address row be laid out as a child, which text() and getChildAt
 * rely on.
 */
@Config(qualifiers = "h2000dp")
public class AddressTest extends AppTest {

    static String text(ListView list, int row, int id) {
        // row is a child index. It equals the adapter position only while the list starts at its
        // first row and has no headers.
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    static void type(Update_Address form, int id, String text) {
        ((EditText) view(form, id)).setText(text);
    }

    @Test
    public void theListEditsAndAddsAddresses() {
        login();
        // The controller is built directly so that the test can later pause and resume this same
        // screen to reload it.
        ActivityController<Address> controller = Robolectric.buildActivity(Address.class).setup();
        settle();
        Address address = controller.get();
        ListView list = view(address, R.id.lv_list_addr);
        assertEquals(2, list.getChildCount());
        assertEquals("张三", text(list, 0, R.id.addr_name));
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.addr_default).getVisibility());

        list.performItemClick(list.getChildAt(1), 1, 1);
        Update_Address edit = follow(Update_Address.class);
        assertEquals("李四", ((EditText) view(edit, R.id.et_men)).getText().toString());
        type(edit, R.id.et_men, "王五");
        click(view(edit, R.id.et_shen));
        Intent request = next();
        assertEquals(ProviceInfoPlace.class.getName(), request.getComponent().getClassName());
        Intent picked = new Intent().putExtra("erID", "1").putExtra("name", "广东省 广州市 天河区")
                .putExtra("pid", "1").putExtra("cityid", "11").putExtra("countryid", "111");
        // Hands the form the picker's reply under its own request intent, with result code 1
        // (Activity.RESULT_FIRST_USER).
        shadowOf(edit).receiveResult(request, 1, picked);
        assertEquals("广东省 广州市 天河区", ((EditText) view(edit, R.id.et_shen)).getText().toString());
        click(view(edit, R.id.writesaa));
        assertEquals("保存成功", toast());
        assertTrue(edit.isFinishing());
        // The edit form finished, so pausing and resuming the list and then settling reloads it
        // with the saved change.
        controller.pause().resume();
        settle();
        assertEquals("王五", text(list, 1, R.id.addr_name));
        assertEquals("广东省 广州市 天河区 中关村大街1号", text(list, 1, R.id.addr_address));

        click(view(address, R.id.btn_add_addr));
        AddAddress add = follow(AddAddress.class);
        type(add, R.id.et_men, "赵六");
        type(add, R.id.et_menphone, "13700000000");
        type(add, R.id.et_xiang, "人民路8号");
        click(view(add, R.id.writesaa));
        assertEquals("保存成功", toast());
        controller.pause().resume();
        settle();
        assertEquals(3, list.getChildCount());
        assertEquals("赵六", text(list, 2, R.id.addr_name));
    }

    @Test
    public void chooseModeMakesTheTappedAddressTheDefaultAndReturnsIt() {
        login();
        Bundle extras = new Bundle();
        extras.putBoolean("isChoose", true);
        Address address = start(Address.class, extras);
        ListView list = view(address, R.id.lv_list_addr);
        // In choose mode, a tap on the second row finishes the screen with that address as its
        // result.
        list.performItemClick(list.getChildAt(1), 1, 1);
        settle();
        assertTrue(address.isFinishing());
        Intent result = shadowOf(address).getResultIntent();
        assertEquals("2", result.getStringExtra("id"));
        assertEquals("李四", result.getStringExtra("name"));
        assertEquals("13900000000", result.getStringExtra("phone"));

        // A fresh list with no extras shows the default flag moved from the first row to the
        // tapped second row.
        Address again = start(Address.class, null);
        ListView now = view(again, R.id.lv_list_addr);
        assertEquals(View.GONE, now.getChildAt(0).findViewById(R.id.addr_default).getVisibility());
        assertEquals(View.VISIBLE, now.getChildAt(1).findViewById(R.id.addr_default).getVisibility());
    }
}
