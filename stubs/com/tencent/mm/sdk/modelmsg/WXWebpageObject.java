package com.tencent.mm.sdk.modelmsg;

/**
 * Stand-in for the WeChat open SDK (no registry serves it): a web page to share.
 */
public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
