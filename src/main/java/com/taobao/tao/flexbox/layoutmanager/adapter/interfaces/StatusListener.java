/*
 * Declares callbacks for text messages and for integer status changes.
 */
package com.taobao.tao.flexbox.layoutmanager.adapter.interfaces;

public interface StatusListener {
    void onMessage(String message);
    void onStatusChanged(int value);
}
