/*
 * Observer subtype, so it can be registered through ListenerRegistry.addObserver.
 */
package com.taobao.listener;

public interface Subscriber extends Observer {
}
