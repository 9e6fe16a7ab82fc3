// Stand-in for outside code: reactive pipeline framework, written from its callers.
package com.taobao.rxm.context;

import java.util.concurrent.CopyOnWriteArrayList;

/** Per-request state shared by the producers of one chain: its id and event listeners. */
public class ProducerContext {
    public interface EventListener {
        void onEvent(ProducerEvent event);
    }

    private final int id;
    private final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<>();

    public ProducerContext(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void addEventListener(EventListener listener) {
        listeners.add(listener);
    }

    public void dispatchEvent(final ProducerEvent event) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                dispatchEventSync(event);
            }
        }, "rxm-event").start();
    }

    public void dispatchEventSync(ProducerEvent event) {
        for (EventListener l : listeners) {
            l.onEvent(event);
        }
    }
}
