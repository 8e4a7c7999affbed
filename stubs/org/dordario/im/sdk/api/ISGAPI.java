package org.dordario.im.sdk.api;

import android.content.Intent;

import org.dordario.im.sdk.modelbase.BaseReq;

/**
 * Stand-in for the IM app's open SDK (no registry serves it): the API that talks to the IM app.
 */
public interface ISGAPI {
    boolean isSGAppInstalled();

    boolean isSGAppSupportAPI();

    boolean sendReq(BaseReq req);

    /** Builds the IM app's answer from the Intent that it sent and hands it to the handler. */
    boolean handleIntent(Intent intent, ISGAPIEventHandler handler);
}
