/*
 * Lazily created singleton that stores one NetworkListener; setListener replaces any earlier
 * listener, and getListener returns null until one is set.
 */
package com.taobao.zcache.network;

public class NetworkStateHolder {
    private static NetworkStateHolder instance;

    private NetworkListener listener;

    public static NetworkStateHolder getInstance() {
        if (instance == null) {
            synchronized (NetworkStateHolder.class) {
                if (instance == null) {
                    instance = new NetworkStateHolder();
                }
            }
        }

        return instance;
    }

    public void setListener(NetworkListener listener) {
        this.listener = listener;
    }

    public NetworkListener getListener() {
        return this.listener;
    }
}
