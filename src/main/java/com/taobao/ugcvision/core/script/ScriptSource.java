/*
 * Prepares a Script from materials, speed and params, then reports readiness and the script.
 */
package com.taobao.ugcvision.core.script;

import com.taobao.ugcvision.core.loader.MaterialProvider;

public interface ScriptSource {

    void prepare(MaterialProvider materialProvider, float speed,Object params);

    boolean isReady();

    Script getScript();
}
