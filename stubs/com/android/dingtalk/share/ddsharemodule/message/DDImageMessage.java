package com.android.dingtalk.share.ddsharemodule.message;

import android.graphics.Bitmap;

import standin.OtherApp;

/**
 * Stand-in for the DingTalk share SDK (no registry serves it): an image to share, kept as its bytes.
 */
public class DDImageMessage implements DDMediaMessage.IMediaObject {
    public byte[] mImageData;

    public DDImageMessage(Bitmap bmp) {
        mImageData = OtherApp.jpeg(bmp);
    }
}
