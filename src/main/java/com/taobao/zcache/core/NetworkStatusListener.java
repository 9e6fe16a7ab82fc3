/*
 * Receives network-type changes from NetworkMonitor, logs each one as a verbose JSON event, then
 * passes the integer type on to the shared ZCacheCoreWrapper.
 */
package com.taobao.zcache.core;

import com.taobao.zcache.log.Logger;

/**
 * {@link NetworkMonitor.NetworkTypeListener}的实现，网络状态改变的时候
 * 通知到ZCache内核，用于及时上报当前网络状态。
 */
class NetworkStatusListener implements NetworkMonitor.NetworkTypeListener {

    NetworkStatusListener(ZCacheCoreWrapper wrapper) {
        this.wrapper = wrapper;
    }

    final ZCacheCoreWrapper wrapper;

    @Override
    public void onNetworkTypeChanged(int networkType) {
        Logger.verbose("ZCache/Info", "{\"event\":\"NetworkStatus\",\"ext\":{\"status\":\"" + networkType + "\"}}");
        wrapper.setNetworkStatus(networkType);
    }
}
