// Stand-in for the Umeng share SDK (com.umeng.socialize), which cannot be had: an image to share.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private int resId;

    public UMImage(Context context, int resId) {
        this.resId = resId;
    }
}
