/*
 * Passes the application context to b_2.init. StartupManager runs this in the two-second deferred
 * batch.
 */
package com.taobao.tixel.magicwand.common.startup;

import com.taobao.download.b_2;
import com.taobao.tixel.magicwand.base.MagicWandApplication;

class BaseLibInit {
    void init() {
        b_2.init(MagicWandApplication.getContext());
    }
}
