package org.dordario.im.sdk.modelmsg;

import org.dordario.im.sdk.modelbase.BaseReq;
import org.dordario.im.sdk.modelbase.BaseResp;

/**
 * Stand-in for the IM app's open SDK (no registry serves it): login through the IM app.
 */
public final class SendAuth {

    public static class Req extends BaseReq {
        public String state;
    }

    public static class Resp extends BaseResp {
        public static final int TYPE = 10002;

        public String code;

        @Override
        public int getType() {
            return TYPE;
        }
    }
}
