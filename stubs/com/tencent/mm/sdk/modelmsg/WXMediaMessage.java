package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

import standin.OtherApp;

/**
 * Stand-in for the WeChat open SDK (no registry serves it): the message of a share.
 */
public class WXMediaMessage {

    public interface IMediaObject {
    }

    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    public void setThumbImage(Bitmap bmp) {
        thumbData = OtherApp.jpeg(bmp);
    }
}
