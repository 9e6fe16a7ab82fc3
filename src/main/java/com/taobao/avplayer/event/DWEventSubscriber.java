package com.taobao.avplayer.event;

/**
 * Handles the events of the types it registered for; it reports the outcome to the callback,
 * which may be null.
 */
public interface DWEventSubscriber<E extends DWEvent> {
    void handleEvent(E event, DWEventCallback callback);
}
