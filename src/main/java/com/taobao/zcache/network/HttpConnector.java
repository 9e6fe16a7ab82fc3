/*
 * Disables HTTP keep-alive for the whole JVM through a static initializer when the class first
 * loads, and declares four empty inner exception types.
 */
package com.taobao.zcache.network;

public class HttpConnector {

    private static String TAG = "HttpConnector";
    static {
        System.setProperty("http.keepAlive", "false");
    }

    class RedirectException extends Exception {
    }

    class HttpOverFlowException extends Exception {
    }

    class NetWorkErrorException extends Exception {
    }

    class HttpsErrorException extends Exception {
    }
}
