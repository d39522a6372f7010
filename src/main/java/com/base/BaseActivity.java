/*
 * Gives every screen shared helpers: a context field, placeholder image options, toolbar binding,
 * toasts, debug logs, intent launching, result setting and a reusable loading dialog. setView sets
 * the content first and only then looks up toolbar, tbtn_shop and tshop_num; screens that call
 * setContentView themselves must find their toolbar on their own.
 */
package com.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import org.unionapp.shdj.R;

/**
 * 所有页面的基类
 */
public class BaseActivity extends AppCompatActivity {
    protected Context context;
    protected Toolbar toolbar;
    protected View tbtn_shop;
    protected TextView tshop_num;
    /**
     * Universal Image Loader options that show errorimg while loading, for an empty address and on
     * failure, with images cached in memory and on disk.
     */
    protected DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.errorimg)
            .showImageForEmptyUri(R.mipmap.errorimg)
            .showImageOnFail(R.mipmap.errorimg)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so context is already set for anything that runs during
        // that call.
        context = this;
        super.onCreate(savedInstanceState);
    }

    /**
     * @param withToolbar true时绑定标题栏(toolbar, 购物车按钮 tbtn_shop, 数量 tshop_num)
     */
    public void setView(int layoutResId, boolean withToolbar) {
        if (!withToolbar) {
            setContentView(layoutResId);
            return;
        }
        View content = LayoutInflater.from(this).inflate(layoutResId, null);
        // A layout with no toolbar of its own is wrapped: a vertical LinearLayout gets
        // base_toolbar on top and the content below, filling the rest.
        if (content.findViewById(R.id.toolbar) == null) {
            LinearLayout root = new LinearLayout(this);
            root.setOrientation(LinearLayout.VERTICAL);
            LayoutInflater.from(this).inflate(R.layout.base_toolbar, root, true);
            root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            content = root;
        }
        setContentView(content);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tbtn_shop = findViewById(R.id.tbtn_shop);
        // findViewById gives null for either view when the final view tree has no such id.
        tshop_num = (TextView) findViewById(R.id.tshop_num);
    }

    public void Toast(String msg) {
        // String.valueOf turns a null message into the text "null" rather than throwing.
        android.widget.Toast.makeText(this, String.valueOf(msg), android.widget.Toast.LENGTH_SHORT).show();
    }

    public void Log(String msg) {
        android.util.Log.d(getClass().getSimpleName(), String.valueOf(msg));
    }

    public void StartActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void StartActivity(Class<?> cls, Bundle extras) {
        Intent intent = new Intent(this, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
    }

    public void StartActivityForResult(Class<?> cls, Bundle extras, int requestCode) {
        Intent intent = new Intent(this, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivityForResult(intent, requestCode);
    }

    public void SetResult(int resultCode, Bundle data) {
        Intent intent = new Intent();
        if (data != null) {
            intent.putExtras(data);
        }
        // An Intent is always set, even with null data, so the caller receives a non-null intent
        // with the result.
        setResult(resultCode, intent);
    }

    public void startLoad() {
        // The dialog is made once and reused; it is cancelable, so the user can dismiss it before
        // stopLoad runs.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("加载中...");
            progressDialog.setCancelable(true);
        }
        progressDialog.show();
    }

    public void stopLoad() {
        // Does nothing if startLoad never ran or the dialog is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
