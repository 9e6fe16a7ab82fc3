package com.taobao.taopai.container.record;

/**
 * Told of the actions taken on the record page's controls.
 */
public interface RecordActionCallback {

    void onAction(String action, Object arg);
}
