// Stand-in for the Umeng share SDK (com.umeng.socialize), which cannot be had: the share targets.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA
}
