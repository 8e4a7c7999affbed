package org.dordario.im.sdk.api;

import android.content.Context;
import android.content.Intent;

import org.dordario.im.sdk.modelbase.BaseReq;
import org.dordario.im.sdk.modelbase.BaseResp;
import org.dordario.im.sdk.modelmsg.ISGMediaObject;
import org.dordario.im.sdk.modelmsg.InvitationResp;
import org.dordario.im.sdk.modelmsg.SendAuth;
import org.dordario.im.sdk.modelmsg.SendMessageToSG;

import standin.OtherApp;

/**
 * Stand-in for the IM app's open SDK (no registry serves it): makes the API, which reaches the IM app (package org.dordario.im) through Intents.
 */
public class SGAPIFactory {

    public static ISGAPI createSGAPI(Context context, String appId) {
        return new SGAPI(context, appId);
    }

    private static class SGAPI extends OtherApp implements ISGAPI {

        SGAPI(Context context, String appId) {
            super(context, "org.dordario.im", appId);
        }

        @Override
        public boolean isSGAppInstalled() {
            return installed();
        }

        /** Every installed version is taken to support the API here. */
        @Override
        public boolean isSGAppSupportAPI() {
            return installed();
        }

        /** A message whose media object fails its checkArgs is not sent. */
        @Override
        public boolean sendReq(BaseReq req) {
            if (req instanceof SendMessageToSG.Req) {
                ISGMediaObject media = ((SendMessageToSG.Req) req).mediaMessage.mediaObject;
                if (!media.checkArgs()) {
                    return false;
                }
            }
            return send(req);
        }

        @Override
        public boolean handleIntent(Intent intent, ISGAPIEventHandler handler) {
            int type = intent.getIntExtra("type", 0);
            BaseResp resp = type == SendAuth.Resp.TYPE ? new SendAuth.Resp()
                    : type == InvitationResp.TYPE ? new InvitationResp() : null;
            if (resp == null) {
                return false;
            }
            handler.onResp(read(resp, intent.getExtras()));
            return true;
        }
    }
}
