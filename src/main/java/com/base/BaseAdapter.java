/*
 * Gives list adapters shared errorimg placeholder options for Universal Image Loader, plus toast
 * and debug log helpers.
 */
package com.base;

import android.content.Context;

import com.MyApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import org.unionapp.shdj.R;

import java.util.List;

/**
 * 列表适配器的基类
 */
public abstract class BaseAdapter extends android.widget.BaseAdapter {
    protected DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.errorimg)
            .showImageForEmptyUri(R.mipmap.errorimg)
            .showImageOnFail(R.mipmap.errorimg)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();
    private Context baseContext;
    private List<?> baseList;

    /**
     * Being a void method, it runs only when called explicitly; it sets the context that Toast
     * prefers.
     */
    public void BaseAdapter(Context context, List<?> list) {
        this.baseContext = context;
        this.baseList = list;
    }

    public void Toast(String msg) {
        // Without a stored context the toast uses the application instance from MyApplication.
        Context ctx = baseContext != null ? baseContext : MyApplication.getInstance();
        android.widget.Toast.makeText(ctx, String.valueOf(msg), android.widget.Toast.LENGTH_SHORT).show();
    }

    public void Log(String msg) {
        android.util.Log.d(getClass().getSimpleName(), String.valueOf(msg));
    }
}
