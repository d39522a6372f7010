/*
 * Base class for the app's fragments that keeps the host Activity and offers shortcuts for
 * inflating a layout with an optional toolbar, toasts, debug logs and starting activities with
 * optional extras.
 */
package com.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import org.unionapp.shdj.R;

/**
 * 所有Fragment的基类
 */
public class BaseFragment extends Fragment {
    /**
     * Host Activity, null until onAttach or setView fills it; toasts and intents use it as their
     * Context.
     */
    protected Activity context;
    protected Toolbar toolbar;
    /**
     * One placeholder image serves for loading, an empty address and failure, and loaded images
     * are cached in memory and on disk.
     */
    protected DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.errorimg)
            .showImageForEmptyUri(R.mipmap.errorimg)
            .showImageOnFail(R.mipmap.errorimg)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    @Override
    public void onAttach(Context ctx) {
        super.onAttach(ctx);
        context = getActivity();
    }

    /**
     * 返回布局View, 作为onCreateView的返回值
     */
    public View setView(int layoutResId, boolean withToolbar) {
        if (context == null) {
            context = getActivity();
        }
        // With a null parent, the root element's layout_ attributes are ignored.
        View view = LayoutInflater.from(context).inflate(layoutResId, null);
        if (withToolbar) {
            // Stays null if the layout has no view with id toolbar.
            toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        }
        return view;
    }

    public void Toast(String msg) {
        android.widget.Toast.makeText(context, String.valueOf(msg), android.widget.Toast.LENGTH_SHORT).show();
    }

    public void Log(String msg) {
        android.util.Log.d(getClass().getSimpleName(), String.valueOf(msg));
    }

    public void StartActivity(Class<?> cls) {
        startActivity(new Intent(context, cls));
    }

    public void StartActivity(Class<?> cls, Bundle extras) {
        Intent intent = new Intent(context, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
    }
}
