package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat open SDK (no registry serves it): a request to WeChat.
 */
public abstract class BaseReq {
    public String transaction;
}
