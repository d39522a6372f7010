/*
 * One shared asynchronous client with a 20 second timeout sends every GET and POST, and results
 * reach the caller only through the handler.
 */
package com.common;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

/**
 * 网络请求: 相对地址拼接在 Constant.BASE_URL 之后
 */
public class Http {
    private static AsyncHttpClient client = new AsyncHttpClient();

    static {
        client.setTimeout(20 * 1000);
    }

    public static void get(String url, RequestParams params, ResponseHandlerInterface handler) {
        // A null url sends nothing and the handler is never called, so a caller waiting on it gets
        // no callback.
        if (url == null) {
            return;
        }
        client.get(getAbsoluteUrl(url), params, handler);
    }

    public static void post(String url, RequestParams params, ResponseHandlerInterface handler) {
        if (url == null) {
            return;
        }
        // Passing the address through getUrlWithQueryString with no params only applies the
        // library's URL encoding.
        client.post(AsyncHttpClient.getUrlWithQueryString(true, getAbsoluteUrl(url), null), params, handler);
    }

    public static void postNoAbsoluteUrl(String url, RequestParams params, ResponseHandlerInterface handler) {
        if (url == null) {
            return;
        }
        client.post(AsyncHttpClient.getUrlWithQueryString(true, url, null), params, handler);
    }

    private static String getAbsoluteUrl(String url) {
        // Strips every leading slash, so "/apps/x" and "//apps/x" both become "apps/x" before
        // BASE_URL is prepended.
        while (url.startsWith("/")) {
            url = url.substring(1);
        }
        return Constant.BASE_URL + url;
    }
}
