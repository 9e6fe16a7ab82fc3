/*
 * Named thread whose run method only calls ZCacheGlobals.initCore once started.
 */
package com.taobao.zcache;

final class InitThread extends Thread {
    InitThread(String name) {
        super(name);
    }

    @Override
    public void run() {
        ZCacheGlobals.initCore();
    }
}
