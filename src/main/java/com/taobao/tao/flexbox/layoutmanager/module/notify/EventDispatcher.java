/*
 * Bridges adapter-level events to the callbacks that EventNotifier keeps per event name. Each
 * message names its event under "event", and only that event's callbacks receive the "param"
 * object.
 */
package com.taobao.tao.flexbox.layoutmanager.module.notify;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.ac.EngineHost;

import java.util.List;

/**
 * Callback for events
 */
class EventDispatcher implements NotifyCenter.EventCallback {
    final NotifyCenter.EventNotifier eventNotifier;
    EventDispatcher(NotifyCenter.EventNotifier notifier) {
        this.eventNotifier = notifier;
    }

    @Override
    public void onEvent(JSONObject message) {
        String event = message.getString("event");
        // The list is looked up live, so callbacks added or removed after subscribing are
        // honoured. A message for an event nobody listens to is dropped.
        List<EngineHost.NotifyEntry>  callbacks = eventNotifier.listenersByEvent.get(event);
        if(callbacks != null) {
            JSONObject param = message.getJSONObject("param");
            for (EngineHost.NotifyEntry callback : callbacks) {
                callback.callback.handler.handle(callback.callback, param);
            }
        }
    }
}
