package com.solritix.libguandujni.netstate;

/**
 * The kind of network a connection is made over.
 */
public enum NetworkType {
    NETWORK_WIFI, NETWORK_MOBILE, NETWORK_NONE
}
