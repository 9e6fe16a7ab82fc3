package com.taobao.tao.flexbox.layoutmanager.adapter.interfaces;

import com.taobao.tao.flexbox.layoutmanager.core.RenderManager;

/**
 * Told when an engine's page comes to the front (attach), leaves it (detach), and when the engine
 * is released.
 */
public interface RenderHook {
    void onAttach(RenderManager engine);

    void onDetach(RenderManager engine);

    void onRelease(RenderManager engine);
}
