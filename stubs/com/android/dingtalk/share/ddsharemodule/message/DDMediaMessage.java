package com.android.dingtalk.share.ddsharemodule.message;

import android.graphics.Bitmap;

import standin.OtherApp;

/**
 * Stand-in for the DingTalk share SDK (no registry serves it): the message of a share.
 */
public class DDMediaMessage {

    public interface IMediaObject {
    }

    public String mTitle;
    public String mContent;
    public byte[] mThumbData;
    public IMediaObject mMediaObject;

    public void setThumbImage(Bitmap bmp) {
        mThumbData = OtherApp.jpeg(bmp);
    }
}
