package org.dordario.im.sdk.api;

import org.dordario.im.sdk.modelbase.BaseResp;

/**
 * Stand-in for the IM app's open SDK (no registry serves it): who receives the IM app's answers.
 */
public interface ISGAPIEventHandler {
    void onResp(BaseResp resp);
}
