/*
 * Payment response holding a Result with a status number, channel payment info and an error
 * message.
 */
package com.ixlevex.env.model;

public class PayParam {

    public Result Result;

    public static class Result {
        public int result;
        /**
         * 后台返回支付宝的支付信息
         */
        public String aliPayInfo;
        public WxOrderInfo weixinPayInfo;
        public String errorMsg;
    }
}
