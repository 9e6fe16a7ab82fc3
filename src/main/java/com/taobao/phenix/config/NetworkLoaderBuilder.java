/*
 * Builds a single NetworkLoader, defaulting to DefaultNetworkLoader, and applies timeouts on the
 * first call only. The connect timeout is 15000 and the read timeout 10000 unless values were set.
 */
package com.taobao.phenix.config;

import com.taobao.phenix.loader.network.DefaultNetworkLoader;
import com.taobao.phenix.loader.network.NetworkLoader;

public class NetworkLoaderBuilder {
    private boolean built;
    private NetworkLoader networkLoader;
    private Integer connectTimeout;
    private Integer readTimeout;

    public synchronized NetworkLoader getNetworkLoader() {
        if (built) {
            return networkLoader;
        }
        built = true;
        if (networkLoader == null) {
            networkLoader = new DefaultNetworkLoader();
        }
        // The timeouts are applied to a supplied loader as well, replacing whatever values it had.
        networkLoader.setConnectTimeout(connectTimeout != null ? connectTimeout : 15000);
        networkLoader.setReadTimeout(readTimeout != null ? readTimeout : 10000);
        return networkLoader;
    }
}
