/*
 * Callback contract for network availability, connection-type and loss events.
 */
package com.solritix.libguandujni.netstate;

public interface NetStateChangeObserver {
    void onNetAvailable();

    void onNetConnected(final NetworkType type);

    void onNetDisAvailable();


}
