/*
 * Builds an IWXAPI on OtherApp for package com.tencent.mm; handleIntent picks a response by the
 * Intent's type extra, fills it from extras and passes it on.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import standin.OtherApp;

/**
 * Stand-in for the WeChat open SDK (no registry serves it): makes the API, which reaches the WeChat app (package com.tencent.mm) through Intents.
 */
public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new WXAPI(context, appId);
    }

    private static class WXAPI extends OtherApp implements IWXAPI {

        WXAPI(Context context, String appId) {
            super(context, "com.tencent.mm", appId);
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            return installed();
        }

        @Override
        public boolean isWXAppInstalled() {
            return installed();
        }

        @Override
        public boolean sendReq(BaseReq req) {
            return send(req);
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            int type = intent.getIntExtra("type", 0);
            BaseResp resp = type == ConstantsAPI.COMMAND_SENDAUTH ? new SendAuth.Resp()
                    : type == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX ? new SendMessageToWX.Resp() : null;
            if (resp == null) {
                return false;
            }
            handler.onResp(read(resp, intent.getExtras()));
            return true;
        }
    }
}
