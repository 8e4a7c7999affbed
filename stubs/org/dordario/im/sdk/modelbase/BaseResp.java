package org.dordario.im.sdk.modelbase;

/**
 * Stand-in for the IM app's open SDK (no registry serves it): the IM app's answer to a request.
 */
public abstract class BaseResp {
    public int errCode;
    public String errStr;

    public abstract int getType();
}
