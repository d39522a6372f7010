/*
 * On process start, publishes this Application as a static instance, copies the service address
 * from a string resource into Constant.BASE_URL, and sets up the shared ImageLoader with memory
 * and disk caching on by default. It also keeps a list of registered activities so closeActivity
 * can finish them together. A static login flag lets isLogin answer before it reads the persisted
 * "login" preference. When neither says the user is logged in, isLogin opens the login screen
 * itself.
 */
package com;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.activity.LoginMain;
import com.common.Constant;
import com.common.LSharePreference;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.unionapp.shdj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口: 初始化图片加载, 保存打开的页面和登录状态
 */
public class MyApplication extends Application {
    /**
     * Assigned in onCreate, so getInstance returns null only before the Application has been
     * created.
     */
    private static MyApplication instance;
    /**
     * In-memory login flag set through setIsLog; it is lost when the process ends, which is why
     * isLogin also reads the stored preference.
     */
    private static boolean isLog;
    private List<Activity> activities = new ArrayList<Activity>();

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Application.onCreate runs before any activity is created, so every screen sees BASE_URL
        // already filled.
        Constant.BASE_URL = getString(R.string.app_service_url);
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(options)
                .build();
        // Builds the options once and installs them as the loader-wide default, so display calls
        // that pass no options of their own cache in memory and on disk.
        ImageLoader.getInstance().init(config);
    }

    public void addActivity(Activity activity) {
        // The contains check keeps one entry per activity even if the same screen registers twice.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void closeActivity() {
        // Activities already finishing are skipped so finish is not called on them again.
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Clearing afterwards leaves the list empty, so a later call does not touch screens that
        // are already gone.
        activities.clear();
    }

    public static void setIsLog(boolean isLog) {
        MyApplication.isLog = isLog;
    }

    /**
     * 已登录返回true; 未登录时打开登录页并返回false
     */
    public static boolean isLogin(Context ctx) {
        // The in-memory flag is checked first; the persisted "login" boolean keeps a login valid
        // after the app restarts.
        if (isLog || LSharePreference.getInstance(ctx).getBoolean("login")) {
            return true;
        }
        Intent intent = new Intent(ctx, LoginMain.class);
        // A context that is not an Activity, such as the Application, has no task of its own, and
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from it.
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);
        // False tells the caller to stop its action, because the login screen has already been
        // opened.
        return false;
    }
}
