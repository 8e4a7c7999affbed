package org.dordario.im.sdk.modelmsg;

/**
 * Stand-in for the IM app's open SDK (no registry serves it): the message of a share.
 */
public class SGMediaMessage {
    public String title;
    public String description;
    public ISGMediaObject mediaObject;
}
