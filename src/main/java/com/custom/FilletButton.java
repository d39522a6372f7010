/*
 * Draws a white-text button with 6 dp rounded corners whose fill switches to the pressed color
 * from Constant while pressed.
 */
package com.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.Button;

import com.common.Constant;

/**
 * 圆角按钮
 */
public class FilletButton extends Button {
    public FilletButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        float radius = 6 * context.getResources().getDisplayMetrics().density;
        StateListDrawable bg = new StateListDrawable();
        bg.addState(new int[]{android.R.attr.state_pressed}, round(Constant.COLOR_BUTTON_PRESS, radius));
        // The empty state set matches every state, so it must be added after the pressed entry or
        // the pressed color would never show.
        bg.addState(new int[]{}, round(Constant.COLOR_BUTTON, radius));
        setBackground(bg);
        setTextColor(Color.WHITE);
    }

    private static GradientDrawable round(String color, float radius) {
        GradientDrawable d = new GradientDrawable();
        // parseColor throws IllegalArgumentException if the Constant value is not a valid color
        // string.
        d.setColor(Color.parseColor(color));
        d.setCornerRadius(radius);
        return d;
    }
}
