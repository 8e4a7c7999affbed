package org.dordario.im.sdk.modelbase;

/**
 * Stand-in for the IM app's open SDK (no registry serves it): a request to the IM app.
 */
public abstract class BaseReq {
    public String transaction;
}
