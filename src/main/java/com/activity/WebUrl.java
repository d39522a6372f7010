package com.activity;

/**
 * The review page; url and uuid come in a Bundle under the extra "url".
 */
public class WebUrl extends WebActivity {

    @Override
    protected String getUrl() {
        return getIntent().getBundleExtra("url").getString("url");
    }

    @Override
    protected String getUuid() {
        return getIntent().getBundleExtra("url").getString("uuid");
    }
}
