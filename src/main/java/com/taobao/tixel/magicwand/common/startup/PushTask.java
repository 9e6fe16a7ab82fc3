/*
 * Hands push setup to PushHelper.init on the calling thread.
 */
package com.taobao.tixel.magicwand.common.startup;

import com.taobao.tixel.magicwand.business.push.PushHelper;

class PushTask {
    void init() {
        PushHelper.init();
    }
}
