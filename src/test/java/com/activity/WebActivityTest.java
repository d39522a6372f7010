/*
 * Checks that three web screens load their page with the member's uuid added as a query parameter,
 * and that WebActivity and WebDetail set their toolbar titles. WebActivity and WebDetail are
 * started through start with a Bundle. WebUrl gets an Intent whose "url" extra is that Bundle
 * itself.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;

import com.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.unionapp.shdj.R;

public class WebActivityTest extends AppTest {

    /**
     * Reads the URL that Robolectric's shadow WebView loaded last, so each assertion sees the
     * final address after the uuid was added.
     */
    private static String loaded(Activity a) {
        return shadowOf((WebView) view(a, R.id.webview)).getLastLoadedUrl();
    }

    @Test
    public void pagesLoadTheirUrlWithTheUuid() {
        Bundle bundle = new Bundle();
        bundle.putString("title", "联系客服");
        bundle.putString("url", "http://127.0.0.1:18080/?g=app&m=member&a=contact&appsign=1");
        bundle.putString("uuid", "demo-uuid");
        WebActivity web = start(WebActivity.class, bundle);
        assertEquals("联系客服", ((Toolbar) view(web, R.id.toolbar)).getTitle());
        // The given URL already has a query, so the expected value joins the uuid with &; the
        // product and comment pages below have no query and get ?.
        assertEquals("http://127.0.0.1:18080/?g=app&m=member&a=contact&appsign=1&uuid=demo-uuid", loaded(web));

        bundle = new Bundle();
        bundle.putString("url", "http://127.0.0.1:18080/page/product/1");
        // WebDetail gets the value under the key token, yet the expected URL still carries it as
        // uuid.
        bundle.putString("token", "demo-uuid");
        WebDetail detail = start(WebDetail.class, bundle);
        assertEquals("详情", ((Toolbar) view(detail, R.id.toolbar)).getTitle());
        assertEquals("http://127.0.0.1:18080/page/product/1?uuid=demo-uuid", loaded(detail));

        bundle = new Bundle();
        bundle.putString("url", "http://127.0.0.1:18080/page/comment/1");
        bundle.putString("uuid", "demo-uuid");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebUrl.class).putExtra("url", bundle);
        WebUrl review = Robolectric.buildActivity(WebUrl.class, intent).setup().get();
        assertEquals("http://127.0.0.1:18080/page/comment/1?uuid=demo-uuid", loaded(review));
    }
}
