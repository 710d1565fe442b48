package com.ixlevex.env.model;

public class WxPayResult {
    /**
     * Defaults to false, so an instance that is never filled reads as a failure.
     */
    public boolean isSuccess;
    public int code;
    public String cause;
}
