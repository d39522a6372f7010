/*
 * Static helpers for input checks, hiding the soft keyboard, screen size and dp to pixel
 * conversion.
 */
package com.common;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.regex.Pattern;

/**
 * 工具类
 */
public class Until {
    public static boolean isEmpty(String s) {
        // Whitespace-only text counts as empty, and null is accepted.
        return s == null || s.trim().length() == 0;
    }

    public static boolean isPhone(String s) {
        // Accepts exactly eleven digits starting with 1, with no spaces, dashes or country prefix.
        return s != null && Pattern.matches("^1\\d{10}$", s);
    }

    public static boolean isEmail(String s) {
        return s != null && Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", s);
    }

    //键盘消失函数
    public static void isKeyboard(Context ctx, EditText et) {
        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
        }
    }

    public static int getScreenWidth(Context ctx) {
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context ctx) {
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static int dip2px(Context ctx, float dp) {
        float scale = ctx.getResources().getDisplayMetrics().density;
        // Adds 0.5 to round to the nearest pixel: 10 dp at density 1.5 gives 15.5, which is cast
        // to 15.
        return (int) (dp * scale + 0.5f);
    }
}
