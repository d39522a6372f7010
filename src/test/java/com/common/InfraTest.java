/*
 * Exercises shared infrastructure under Robolectric: the Http helper's URL handling, the login
 * gate, CustomDialog building and the PccDb region database. call wraps one Http request in a
 * handler that records either the URI requested or the failure status. It calls settle() and then
 * returns what was recorded. names reads the name column of one region table for a given parent
 * id, and the database test uses it to walk the province, city and district levels.
 */
package com.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.AppTest;
import com.MyApplication;
import com.activity.LoginMain;
import com.custom.CustomDialog;
import com.db.PccDb;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.unionapp.shdj.R;

import java.util.ArrayList;
import java.util.List;

public class InfraTest extends AppTest {

    /**
     * The returned list stays empty when neither callback ran, which is how the null-URL cases are
     * detected; otherwise it holds one entry per callback.
     */
    private static List<String> call(boolean post, String url) {
        final List<String> got = new ArrayList<String>();
        TextHttpResponseHandler handler = new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // Records the URI the request actually went to, so the assertions see the address
                // after the base URL was joined on.
                got.add(getRequestURI().toString());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                got.add("failed " + statusCode);
            }
        };
        if (post) {
            Http.post(url, null, handler);
        } else {
            Http.get(url, null, handler);
        }
        // The list is read only after settle(), so a callback must have run by then for its entry
        // to appear.
        settle();
        return got;
    }

    @Test
    public void relativeUrlsGoToTheServiceAddress() {
        String page = "apps/index/index/sign/aggregation/";
        // A leading slash is dropped: "/" + page is expected to become BASE_URL + page, with no
        // doubled slash.
        assertEquals("[" + Constant.BASE_URL + page + "]", call(false, "/" + page).toString());
        // a raw Chinese keyword in a POST URL is encoded, not refused
        List<String> post = call(true, "apps/index/need/sign/aggregation/?title=求购");
        assertEquals(1, post.size());
        // Only the prefix is compared, since the encoded form of the keyword is not pinned down
        // here.
        assertTrue(post.get(0), post.get(0).startsWith(Constant.BASE_URL + "apps/index/need/"));
        // A null URL must reach neither callback, for GET or for POST.
        assertTrue(call(false, null).isEmpty());
        assertTrue(call(true, null).isEmpty());
    }

    @Test
    public void loginGateOpensLoginOnlyWhenLoggedOut() {
        Context app = RuntimeEnvironment.getApplication();
        assertFalse(MyApplication.isLogin(app));
        // While logged out, next() must yield a LoginMain intent with FLAG_ACTIVITY_NEW_TASK set;
        // after login() it must yield null.
        Intent intent = next();
        assertEquals(LoginMain.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        login();
        assertTrue(MyApplication.isLogin(app));
        assertNull(next());
        // login() leaves the uuid demo-uuid behind, and Token.get must read it back.
        assertEquals("demo-uuid", Token.get(app));
    }

    @Test
    public void customDialogCreatesAFreshDialogEachTime() {
        final List<DialogInterface> confirmed = new ArrayList<DialogInterface>();
        CustomDialog.Builder builder = new CustomDialog.Builder(Robolectric.setupActivity(Activity.class));
        CustomDialog first = builder.setTitle("").setMessage("是否删除")
                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        confirmed.add(dialog);
                        dialog.dismiss();
                    }
                }).setPositiveButton("取消", null).create();
        // A second create() on the same builder, with the same title, message and buttons, must
        // return a new dialog object rather than the first one.
        CustomDialog second = builder.create();
        assertNotSame(first, second);
        second.show();
        assertSame(second, ShadowDialog.getLatestDialog());
        // An empty title hides the title view.
        assertEquals(View.GONE, second.findViewById(R.id.dialog_title).getVisibility());
        // The negative button carries the 确定 listener; the dialog it receives must be the second
        // one, and its dismiss call closes that dialog.
        click(second.findViewById(R.id.dialog_negative));
        assertEquals(1, confirmed.size());
        assertSame(second, confirmed.get(0));
        assertFalse(second.isShowing());
    }

    private static List<String> names(SQLiteDatabase db, String table, String parent) {
        List<String> names = new ArrayList<String>();
        Cursor cursor = db.rawQuery("select * from " + table + " where parent=?", new String[]{parent});
        while (cursor.moveToNext()) {
            // Index 2 is taken as the place name in each region table read here.
            names.add(cursor.getString(2));
        }
        cursor.close();
        return names;
    }

    @Test
    public void regionDatabaseIsBuiltOnceWithThreeLevels() {
        Context app = RuntimeEnvironment.getApplication();
        SQLiteDatabase db = new PccDb().openDatabase(app);
        assertTrue(names(db, "province", "0").contains("广东省"));
        assertEquals("[广州市, 深圳市, 东莞市]", names(db, "city", "1").toString());
        assertEquals("[天河区, 越秀区, 海珠区]", names(db, "country", "11").toString());
        // Parent 13 has no district rows, so an empty list is expected rather than an error.
        assertTrue(names(db, "country", "13").isEmpty());
        db.close();
        // A second openDatabase on a new PccDb must still find exactly three province rows, so
        // opening again must not insert the data twice.
        assertEquals(3, names(new PccDb().openDatabase(app), "province", "0").size());
    }
}
