package com.android.dingtalk.share.ddsharemodule;

import android.content.Context;

import com.android.dingtalk.share.ddsharemodule.message.SendMessageToDD;

import standin.OtherApp;

/**
 * Stand-in for the DingTalk share SDK (no registry serves it): makes the API, which reaches the DingTalk app (package com.alibaba.android.rimet)
 * through Intents.
 */
public class DDShareApiFactory {

    public static IDDShareApi createDDShareApi(Context context, String appId, boolean checkSignature) {
        return new DDShareApi(context, appId);
    }

    private static class DDShareApi extends OtherApp implements IDDShareApi {

        DDShareApi(Context context, String appId) {
            super(context, "com.alibaba.android.rimet", appId);
        }

        @Override
        public boolean isDDAppInstalled() {
            return installed();
        }

        @Override
        public boolean sendReq(SendMessageToDD.Req req) {
            return send(req);
        }
    }
}
