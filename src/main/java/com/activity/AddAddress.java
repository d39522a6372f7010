/*
 * Opens the address edit form for a new address, first making sure the intent carries an extras
 * bundle for the parent to read.
 */
package com.activity;

import android.os.Bundle;

/**
 * 新增收货地址: 与修改收货地址同一表单, 不带id提交
 */
public class AddAddress extends Update_Address {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtras(new Bundle());
        super.onCreate(savedInstanceState);
        toolbar.setTitle("新增收货地址");
    }
}
