/*
 * Reports whether external storage is mounted by comparing its current state with MEDIA_MOUNTED,
 * so any other state, including read-only, returns false.
 */
package com.common;

import android.os.Environment;

public class HavaSdCard {
    /**
     * 是否有SD卡
     *
     * @return 有则返回true，没有则返回false
     */
    public static boolean hasSdcard() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }
}
