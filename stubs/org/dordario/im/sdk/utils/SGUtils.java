package org.dordario.im.sdk.utils;

import java.io.File;

/**
 * Stand-in for the IM app's open SDK (no registry serves it): file helpers.
 */
public class SGUtils {

    /** The file's size in bytes, 0 where there is none. */
    public static long getFileSize(String path) {
        return new File(path).length();
    }
}
