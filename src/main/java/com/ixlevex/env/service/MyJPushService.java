/*
 * Registers a JPush SDK service by subclassing JCommonService without adding any behavior.
 */
package com.ixlevex.env.service;

import cn.jpush.android.service.JCommonService;

public class MyJPushService extends JCommonService {
}
