/*
 * Declares five tagged log levels; DefaultLogger maps them to Log.d, e, i, v and w.
 */
package com.taobao.tao.flexbox.layoutmanager.adapter.interfaces;

public interface Logger {
    void logd(String tag, String message);
    void loge(String tag, String message);
    void logi(String tag, String message);
    void logv(String tag, String message);
    void logw(String tag, String message);
}
