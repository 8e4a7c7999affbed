package org.dordario.im.sdk.modelmsg;

import org.dordario.im.sdk.modelbase.BaseReq;

/**
 * Stand-in for the IM app's open SDK (no registry serves it): a share to the IM app.
 */
public final class SendMessageToSG {

    public static class Req extends BaseReq {
        public SGMediaMessage mediaMessage;
        public int scene;
    }
}
