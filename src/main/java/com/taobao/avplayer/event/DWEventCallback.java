package com.taobao.avplayer.event;

/**
 * Told how the subscriber that handled a posted event finished with it.
 */
public interface DWEventCallback<T extends DWEventResult> {
    void onEventComplete(T result, DWEventSubscriber sender);

    void onEventException(DWEventSubscriber sender);
}
