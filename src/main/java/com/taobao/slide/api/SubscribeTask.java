/*
 * Registers a subscriber for a set of topics on a SlideConfig when run, passing it straight to the
 * manager's delegate when one exists, or else parking it in the manager's pending subscriptions.
 */
package com.taobao.slide.api;

import com.taobao.slide.hash.SlideLog;
import com.taobao.slide.model.SubKey;

class SubscribeTask implements Runnable {
    final SlideConfig     manager;
    final String[]        topics;
    final SlideSubscriber subscriber;

    SubscribeTask(SlideConfig manager, String[] topics, SlideSubscriber subscriber) {
        this.manager = manager;
        this.topics = topics;
        this.subscriber = subscriber;
    }

    @Override
    public void run() {

        SubKey subKey = new SubKey(topics);
        // A null delegate means initialization has not completed, so the subscriber is stored
        // under its SubKey rather than forwarded.
        if (manager.delegate == null) {
            manager.pendingSubscribes.put(subKey, subscriber);
            SlideLog.warn("Load", "subscribe delay wait init complete");
        } else {
            manager.delegate.subscribe(subKey, subscriber);
        }
    }
}
