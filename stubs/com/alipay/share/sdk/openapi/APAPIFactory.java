package com.alipay.share.sdk.openapi;

import android.content.Context;

import standin.OtherApp;

/**
 * Stand-in for the Alipay share SDK (no registry serves it): makes the API, which reaches the Alipay app (package com.eg.android.AlipayGphone) through
 * Intents.
 */
public class APAPIFactory {

    public static IAPApi createZFBApi(Context context, String appId, boolean checkSignature) {
        return new APApi(context, appId);
    }

    private static class APApi extends OtherApp implements IAPApi {

        APApi(Context context, String appId) {
            super(context, "com.eg.android.AlipayGphone", appId);
        }

        @Override
        public boolean isZFBAppInstalled() {
            return installed();
        }

        /** Every installed version is taken to support sharing here. */
        @Override
        public boolean isZFBSupportAPI() {
            return installed();
        }

        @Override
        public boolean sendReq(SendMessageToZFB.Req req) {
            return send(req);
        }

        @Override
        public int getZFBVersionCode() {
            return versionCode();
        }
    }
}
