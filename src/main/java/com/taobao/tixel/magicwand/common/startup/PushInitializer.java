/*
 * Startup step that only calls PushHelper.init() with no arguments.
 */
package com.taobao.tixel.magicwand.common.startup;

import com.taobao.tixel.magicwand.business.push.PushHelper;

class PushInitializer {
    void init() {
        PushHelper.init();
    }
}
