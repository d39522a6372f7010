/*
 * Returns the stored uuid while the "login" flag is true, otherwise an empty string.
 */
package com.common;

import android.content.Context;

/**
 * 登录后保存的用户uuid,退出登录后为空
 */
public class Token {
    public static String get(Context ctx) {
        LSharePreference preference = LSharePreference.getInstance(ctx);
        return preference.getBoolean("login") ? preference.getString("uuid") : "";
    }
}
