package com.solritix.libguandujni;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Stand-in for the native security-server SDK (a JNI library that no registry serves). The host
 * is resolved here; the security server's own routing is not rebuilt.
 */
public class GuanduJNI {
    public static String ServerIP;
    public static int ServerPort;

    /** 1 with ServerIP and ServerPort set, or 0 where the host does not resolve. */
    public static int getSecurityServerIPAndPort(String host, int port, int tries) {
        try {
            ServerIP = InetAddress.getByName(host).getHostAddress();
            ServerPort = port;
            return 1;
        } catch (UnknownHostException e) {
            return 0;
        }
    }
}
