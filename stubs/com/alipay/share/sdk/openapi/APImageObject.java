package com.alipay.share.sdk.openapi;

/**
 * Stand-in for the Alipay share SDK (no registry serves it): an image to share, as its bytes.
 */
public class APImageObject implements APMediaMessage.IMediaObject {
    public byte[] imageData;
}
