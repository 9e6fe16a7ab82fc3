package com.peldatix.api;

/**
 * Single-method interface whose start call triggers a start event.
 */
public interface Starter {

    /**
     * 触发起搏事件
     */
    void start();
}
