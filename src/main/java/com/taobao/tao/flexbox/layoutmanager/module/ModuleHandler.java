/*
 * Contract for a module handler: returning true claims the named module method call.
 */
package com.taobao.tao.flexbox.layoutmanager.module;

import com.taobao.tao.flexbox.layoutmanager.ac.EngineHost.DispatchEvent;

public interface ModuleHandler {
    boolean handle(String module, String method, DispatchEvent bridge);
}
