// Stand-in for the Kiwi network SDK, which can't be had. Init does not decode its key. A server
// name's host and port come from the setting kiwi.<name> ("host:port", pointing at this machine);
// with no setting the lookup fails.
package com.draviria.sdk;

public final class Kiwi {
    private static boolean initialized;

    public static int Init(String key) {
        initialized = key != null && !key.isEmpty();
        return initialized ? 0 : -1;
    }

    public static int ServerToLocal(String name, StringBuffer ip, StringBuffer port) {
        String address = System.getProperty("kiwi." + name);
        int colon = address == null ? -1 : address.lastIndexOf(':');
        if (!initialized || colon <= 0) return -1;
        ip.append(address, 0, colon);
        port.append(address.substring(colon + 1));
        return 0;
    }
}
