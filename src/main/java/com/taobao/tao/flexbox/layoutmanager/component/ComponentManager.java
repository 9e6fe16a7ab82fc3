package com.taobao.tao.flexbox.layoutmanager.component;

import com.taobao.tao.flexbox.layoutmanager.core.RenderManager;

/**
 * What the components of an engine share. The components here keep nothing across an engine, so a
 * released engine leaves nothing to drop.
 */
public class ComponentManager {
    public static void release(RenderManager engine) {
    }
}
