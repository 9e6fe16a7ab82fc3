/*
 * Callback that receives an app monitor event as an int code.
 */
package com.taobao.application.common;

public interface IApmEventListener {
    void onEvent(int event);
}
