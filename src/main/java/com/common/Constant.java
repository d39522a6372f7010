/*
 * Holds public, mutable static settings: a server base address, a WeChat app ID, a tab count, hex
 * colour strings and a storage path.
 */
package com.common;

public class Constant {
    public static String BASE_URL = "http://api.example/";
    // 微信开放平台上注册的软件ID
    public static String WX_API = "YOUR_WX_APP_ID";
    public static int TAB_Number;
    public static String COLOR_BAR="#FFFFFF";
    public static String COLOR_TAB="#f8f8f8";
    public static String COLOR_BUTTON="#ff9900";
    public static String COLOR_BUTTON_PRESS="#90ff9900";
    public static String PACKAGE_NAME="/Android/data/org.unionapp.shdj";
}
