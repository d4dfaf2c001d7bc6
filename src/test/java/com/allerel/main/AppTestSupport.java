package com.allerel.main;

import standin.server.StandInServer;

/** Starts the stand-in server once per test JVM and points the app's http:// requests at it. */
public final class AppTestSupport {
    private static StandInServer sServer;

    private AppTestSupport() {
    }

    public static synchronized StandInServer server() {
        if (sServer == null) {
            try {
                sServer = StandInServer.start(0);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(sServer.port()));
        System.setProperty("http.nonProxyHosts", "");
        return sServer;
    }
}
