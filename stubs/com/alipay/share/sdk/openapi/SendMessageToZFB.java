package com.alipay.share.sdk.openapi;

/**
 * Stand-in for the Alipay share SDK (no registry serves it): a share to Alipay.
 */
public final class SendMessageToZFB {

    public static class Req {
        public APMediaMessage message;
        public String transaction;
    }
}
