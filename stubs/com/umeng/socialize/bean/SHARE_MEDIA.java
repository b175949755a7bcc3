// Stand-in for Umeng share's com.umeng.socialize.bean.SHARE_MEDIA (library not served): the share
// platforms the app offers.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA
}
