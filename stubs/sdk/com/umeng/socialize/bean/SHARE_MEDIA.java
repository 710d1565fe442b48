// Stand-in for the Umeng social SDK's SHARE_MEDIA (not served by any Maven registry); a stand-in,
// own code: the platforms the app signs in with or shares to.
package com.umeng.socialize.bean;

/**
 * Only five platforms are listed here; the real SDK's enum has many more.
 */
public enum SHARE_MEDIA {
    QQ, WEIXIN, SINA, QZONE, WEIXIN_CIRCLE
}
