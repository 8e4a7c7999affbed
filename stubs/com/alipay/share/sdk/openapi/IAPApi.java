package com.alipay.share.sdk.openapi;

/**
 * Stand-in for the Alipay share SDK (no registry serves it): the API that talks to the Alipay app.
 */
public interface IAPApi {
    boolean isZFBAppInstalled();

    boolean isZFBSupportAPI();

    boolean sendReq(SendMessageToZFB.Req req);

    int getZFBVersionCode();
}
