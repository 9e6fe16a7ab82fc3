/*
 * Holds the Listener type, a Tag that ListenerRegistry.addListener accepts.
 */
package com.taobao.listener;

public interface Listeners {
    interface Listener extends Tag {
    }
}
