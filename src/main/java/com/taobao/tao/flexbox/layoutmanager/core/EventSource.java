/*
 * Defines a source that notifies registered listeners with a string argument and can report
 * whether it has any.
 */
package com.taobao.tao.flexbox.layoutmanager.core;

public interface EventSource {

    interface EventListener {
        void onEvent(String arg);
    }

    boolean hasListeners();

    void addListener(EventListener listener);
    void removeListener(EventListener listener);

}
