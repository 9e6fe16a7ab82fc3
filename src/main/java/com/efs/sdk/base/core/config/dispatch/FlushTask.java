/*
 * Runs through every listener queued in the owner's pendingRequests and answers each with the
 * values of the fields it asked for, then clears the queue. Any error during the pass is
 * swallowed.
 */
package com.efs.sdk.base.core.config.dispatch;

import com.efs.sdk.base.listener.DataListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 数据刷新任务
 */
class FlushTask implements Runnable {
    final Dispatcher owner;

    FlushTask(Dispatcher owner){
        this.owner = owner;
    }
    @Override
    public void run() {
        try {
            Iterator<DataListener> listenerIterator = owner.pendingRequests.keySet().iterator();
            while (listenerIterator.hasNext()) {
                DataListener listener = listenerIterator.next();
                String[] requiredFields = owner.pendingRequests.get(listener);
                Map<String, Object> temp = new HashMap<String, Object>();
                // A null or empty field array still gets a callback, with an empty map.
                if (requiredFields != null && requiredFields.length!=0) {
                    for (String field : requiredFields) {
                        // A field missing from the remote config map is left out. A present field
                        // takes its value from getConfigValues.
                        if (owner.remoteConfig.getConfigMap().containsKey(field)) {
                            temp.put(field, owner.getConfigValues().get(field));
                        }
                    }
                }
                listener.onData(temp);
            }
            owner.pendingRequests.clear();
        } catch (Throwable throwable) {
        }
    }
}
