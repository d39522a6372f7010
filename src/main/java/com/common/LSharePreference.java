/*
 * Wraps one private preferences file named "shdj" in a process-wide instance that reads strings
 * and booleans with empty or false defaults and writes them synchronously.
 */
package com.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地存储(SharedPreferences)
 */
public class LSharePreference {
    private static LSharePreference instance;
    private Context context;
    private SharedPreferences sp;

    private LSharePreference(Context context) {
        this.context = context;
        sp = context.getSharedPreferences("shdj", Context.MODE_PRIVATE);
    }

    public static LSharePreference getInstance(Context ctx) {
        // Falls back to the given context when it has no application context; a context different
        // from the cached one replaces the instance.
        Context app = ctx.getApplicationContext() == null ? ctx : ctx.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new LSharePreference(app);
        }
        return instance;
    }

    public void setString(String key, String value) {
        // commit blocks until the write finishes and returns whether it succeeded; that result is
        // ignored here.
        sp.edit().putString(key, value).commit();
    }

    public String getString(String key) {
        return sp.getString(key, "");
    }

    public void setBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).commit();
    }

    public boolean getBoolean(String key) {
        return sp.getBoolean(key, false);
    }
}
