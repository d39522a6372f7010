package com.activity;

/**
 * A product's picture-and-text page; the uuid comes as the extra "token".
 */
public class WebDetail extends WebActivity {

    @Override
    protected String getUuid() {
        return getIntent().getStringExtra("token");
    }
}
