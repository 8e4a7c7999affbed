package com.alipay.share.sdk.openapi;

import android.graphics.Bitmap;

import standin.OtherApp;

/**
 * Stand-in for the Alipay share SDK (no registry serves it): the message of a share.
 */
public class APMediaMessage {

    public interface IMediaObject {
    }

    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public void setThumbImage(Bitmap bmp) {
        thumbData = OtherApp.jpeg(bmp);
    }
}
