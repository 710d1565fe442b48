/*
 * Holds the WeChat app id and a mutable static copy initialised from it.
 */
package com.ixlevex.env.common;

public class ThirdPartyParam {
    public static final String WX_APPID = "YOUR_WX_APP_ID";
    public static String wx_current_id= WX_APPID;
}
