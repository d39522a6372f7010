/*
 * Checks the company tab, index 1 of MainActivity: the phone, telephone and address shown, and the
 * three pages it opens. text reads a TextView's content. opened asserts the target class of the
 * next intent and returns its url extra.
 */
package com.quarevex;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.AppTest;
import com.activity.ActivityZixun;
import com.activity.MainActivity;
import com.activity.MainActivityTest;
import com.activity.WebActivity;

import org.junit.Test;
import org.unionapp.shdj.R;

public class Fragment2Test extends AppTest {

    private static String text(MainActivity main, int id) {
        return ((TextView) view(main, id)).getText().toString();
    }

    private static String opened(Class<?> c) {
        Intent intent = next();
        assertEquals(c.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("url");
    }

    @Test
    public void companyTabShowsTheProfileAndOpensItsPages() {
        MainActivity main = start(MainActivity.class, null);
        MainActivityTest.tab(main, 1);
        assertEquals("13800138000", text(main, R.id.phone));
        assertEquals("020-88886666", text(main, R.id.telphone));
        assertEquals("广州市天河区珠江新城花城大道88号", text(main, R.id.tvAddress));

        click(view(main, R.id.companyInfo));
        assertEquals("http://127.0.0.1:18080/page/info/desc", opened(WebActivity.class));
        click(view(main, R.id.goStore));
        assertEquals("http://127.0.0.1:18080/page/info/web", opened(WebActivity.class));
        click(view(main, R.id.newDongtai));
        // Only the target class is checked for ActivityZixun; its url extra is not compared.
        opened(ActivityZixun.class);
    }
}
