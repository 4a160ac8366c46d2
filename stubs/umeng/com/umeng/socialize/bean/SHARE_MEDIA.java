// Stand-in for the Umeng share SDK (com.umeng.socialize), a share service: the share targets the app names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, QZONE, WEIXIN_FAVORITE
}
