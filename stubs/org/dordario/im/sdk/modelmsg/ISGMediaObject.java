package org.dordario.im.sdk.modelmsg;

import android.os.Bundle;

/**
 * Stand-in for the IM app's open SDK (no registry serves it): what a message carries, which writes itself into the request's Bundle.
 */
public interface ISGMediaObject {
    void serialize(Bundle bundle);

    void deserialize(Bundle bundle);

    boolean checkArgs();

    int type();
}
