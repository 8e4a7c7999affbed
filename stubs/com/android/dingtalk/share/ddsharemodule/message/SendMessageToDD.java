package com.android.dingtalk.share.ddsharemodule.message;

/**
 * Stand-in for the DingTalk share SDK (no registry serves it): a share to DingTalk.
 */
public final class SendMessageToDD {

    public static class Req {
        public DDMediaMessage mMediaMessage;
    }
}
