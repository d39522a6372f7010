// Stand-in for the Umeng share SDK (com.umeng.socialize), which cannot be had: its global settings.
package com.umeng.socialize;

import android.app.Dialog;

public class Config {
    public static Dialog dialog;
}
