/*
 * A Runnable that passes the builder's text to the panel listener, read when run rather than at
 * construction.
 */
package com.alibaba.aliweex.hc.cache;

class PanelUpdateTask implements Runnable {
    final WeexCacheMsgPanel.MessageListener listener;
    final StringBuilder builder;

    PanelUpdateTask(WeexCacheMsgPanel.MessageListener listener, StringBuilder builder) {
        this.listener = listener;
        this.builder = builder;
    }

    @Override
    public void run() {
        listener.onMessage(this.builder.toString());
    }
}
