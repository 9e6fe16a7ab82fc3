/*
 * Turns lifecycle state changes into {"state": "active"} or {"state": "background"} messages and
 * dispatches them to every notifyId registered in the shared AppStateNotifier.
 */
package com.taobao.tao.flexbox.layoutmanager.module.notify;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.LifecycleRegistry;

/**
 * Forwards application active/background state changes to the registered callbacks.
 */
class LifecycleDispatcher implements LifecycleRegistry.StateListener {
    final NotifyCenter.AppStateNotifier notifier;
    LifecycleDispatcher(NotifyCenter.AppStateNotifier notifier) {
        this.notifier = notifier;
    }
    @Override
    public void onActivate() {
        // The first activation seen by this notifier is swallowed, and every later one is
        // delivered. Deactivation has no such skip.
        if(notifier.firstTime) {
            notifier.firstTime = false;
            return;
        }
        JSONObject obj = new JSONObject();
        obj.put("state", "active");
        for(String notifyId : notifier.callbacksById.keySet()) {
            notifier.dispatch(notifyId, obj);
        }
    }

    @Override
    public void onDeactivate() {
        JSONObject obj = new JSONObject();
        obj.put("state", "background");
        for(String notifyId : notifier.callbacksById.keySet()) {
            notifier.dispatch(notifyId, obj);
        }

    }
}
