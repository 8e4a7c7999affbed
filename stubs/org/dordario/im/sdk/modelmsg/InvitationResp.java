package org.dordario.im.sdk.modelmsg;

import org.dordario.im.sdk.modelbase.BaseResp;

/**
 * Stand-in for the IM app's open SDK (no registry serves it): an invitation into a game room, sent by the IM app.
 */
public class InvitationResp extends BaseResp {
    public static final int TYPE = 10003;

    public String roomId;

    @Override
    public int getType() {
        return TYPE;
    }
}
