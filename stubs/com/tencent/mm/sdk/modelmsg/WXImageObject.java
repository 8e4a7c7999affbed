package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

import standin.OtherApp;

/**
 * Stand-in for the WeChat open SDK (no registry serves it): an image to share, kept as its bytes.
 */
public class WXImageObject implements WXMediaMessage.IMediaObject {
    public byte[] imageData;

    public WXImageObject(Bitmap bmp) {
        imageData = OtherApp.jpeg(bmp);
    }
}
