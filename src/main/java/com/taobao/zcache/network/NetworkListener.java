/*
 * Callback that receives a network type code whenever the network changes.
 */
package com.taobao.zcache.network;

public interface NetworkListener {
    /**
     * 通知网络变化。
     */
    void onNetworkChanged(int type);
}
