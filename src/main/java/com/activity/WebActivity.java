/*
 * Shows a toolbar titled from the "title" extra, or "详情" when it is absent, and loads one page in
 * a WebView with JavaScript on. The page address and uuid come from the getUrl and getUuid hooks,
 * which subclasses override to read other extras.
 */
package com.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.base.BaseActivity;
import com.common.Constant;

import org.unionapp.shdj.R;

/**
 * Web page screen: the extra "title" in the toolbar and the page of "url", with the member's
 * uuid passed on as a query parameter.
 */
public class WebActivity extends BaseActivity {
    protected WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        String title = getIntent().getStringExtra("title");
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(title == null ? "详情" : title);
        toolbar.setTitleTextColor(getResources().getColor(R.color.app_light));
        toolbar.setBackgroundColor(Color.parseColor(Constant.COLOR_BAR));
        toolbar.setNavigationIcon(R.mipmap.right_too);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        String url = getUrl();
        String uuid = getUuid();
        if (url != null) {
            if (uuid != null && uuid.length() > 0) {
                // The uuid is added with "&" when the url already has a query and with "?"
                // otherwise: "a?id=3" becomes "a?id=3&uuid=U" and "a" becomes "a?uuid=U". A null
                // or empty uuid leaves the url unchanged, and a null url loads nothing.
                url = url + (url.contains("?") ? "&" : "?") + "uuid=" + uuid;
            }
            webView.loadUrl(url);
        }
    }

    protected String getUrl() {
        return getIntent().getStringExtra("url");
    }

    protected String getUuid() {
        return getIntent().getStringExtra("uuid");
    }
}
