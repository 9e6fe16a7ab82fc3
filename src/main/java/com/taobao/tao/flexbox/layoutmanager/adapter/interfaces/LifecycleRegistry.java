/*
 * Declares a registry of two listener kinds. StateListener objects receive activate and deactivate
 * calls. RenderManager elements are added and removed as listeners and can also be notified one at
 * a time.
 */
package com.taobao.tao.flexbox.layoutmanager.adapter.interfaces;

import com.taobao.tao.flexbox.layoutmanager.core.RenderManager;

public interface LifecycleRegistry {
    void addStateListener(StateListener listener);
    void addElementListener(RenderManager element);
    void notifyElement(RenderManager element);
    void removeStateListener(StateListener listener);
    void removeElementListener(RenderManager element);

    interface StateListener {
        void onActivate();
        void onDeactivate();
    }
}
