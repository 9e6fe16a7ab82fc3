package com.taobao.listener;

/**
 * A listener told of app events by their int code (1 = the app went to the background).
 */
public interface Observer extends Listeners.Listener {
    void onEvent(int event);
}
