package com.common;

import android.content.Context;

/**
 * 登录后保存的用户uuid
 */
public class Token {
    public static String get(Context ctx) {
        return LSharePreference.getInstance(ctx).getString("uuid");
    }
}
