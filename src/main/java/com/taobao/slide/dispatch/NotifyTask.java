/*
 * Delivers a batch of results to one subscriber: it first commits one slide_notify statistic per
 * entry and, in debug mode, logs each result, then logs the key set and calls onResults once with
 * the whole map.
 */
package com.taobao.slide.dispatch;

import com.taobao.slide.api.SlideConfig;
import com.taobao.slide.api.SlideSubscriber;
import com.taobao.slide.hash.SlideLog;
import com.taobao.slide.model.ResultDO;
import com.taobao.slide.stat.StatTracker;

import java.util.Map;

public class NotifyTask implements Runnable {

    private Map<String, ResultDO> results;
    private SlideSubscriber subscriber;

    public NotifyTask(SlideSubscriber subscriber, Map<String, ResultDO> results) {
        this.subscriber = subscriber;
        this.results = results;
    }

    @Override
    public void run() {
        try {
            for (Map.Entry<String, ResultDO> entry : results.entrySet()) {
                // Each stat is tagged name:version; a result named foo at version 3 yields
                // "foo:3".
                StatTracker.commit("slide_notify",
                        String.format("%s:%s", entry.getValue().name, entry.getValue().version));
                if (SlideConfig.isDebug) {
                    SlideLog.d("Dispatch", "dispatch ", entry.getValue().toString());
                }
            }
            SlideLog.i("Dispatch", "onNotify", results.keySet().toString());
            subscriber.onResults(results);
        } catch (Throwable e) {
            SlideLog.e("Dispatch", "run", e, new Object[0]);
        }

    }
}
