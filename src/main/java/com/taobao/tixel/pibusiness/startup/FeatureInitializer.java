/*
 * Startup step that initialises the shared page SPM tracker singleton when init is called.
 */
package com.taobao.tixel.pibusiness.startup;

import com.taobao.tixel.pibusiness.common.track.PageSpmTracker;

public final class FeatureInitializer {

    public final void init() {
        PageSpmTracker.getInstance().init();
    }
}
