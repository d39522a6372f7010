/*
 * Collects a title and a content view, then builds one AlertDialog on the first show and reuses it
 * for later shows.
 */
package com.custom;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

/**
 * 带标题和自定义内容的对话框
 */
public class MaterialDialog {
    private Context context;
    private CharSequence title;
    private View contentView;
    private AlertDialog dialog;

    public MaterialDialog(Context context) {
        this.context = context;
    }

    public MaterialDialog setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public MaterialDialog setContentView(View view) {
        this.contentView = view;
        return this;
    }

    public void show() {
        if (dialog == null) {
            // Built only once, so setTitle or setContentView called after the first show has no
            // effect on the dialog.
            dialog = new AlertDialog.Builder(context).setTitle(title).setView(contentView).create();
        }
        dialog.show();
    }

    public void dismiss() {
        // Before the first show there is no dialog, so dismiss does nothing.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
