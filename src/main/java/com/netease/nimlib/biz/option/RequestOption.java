/*
 * Holds no state, so every queued request can share one instance.
 */
package com.netease.nimlib.biz.option;

/**
 * How a request is sent; DEFAULT is the only way there is.
 */
public class RequestOption {
    public static final RequestOption DEFAULT = new RequestOption();
}
