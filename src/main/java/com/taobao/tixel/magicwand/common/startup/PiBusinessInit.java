/*
 * Installs an EnvCallback as the current AppEnvironment. StartupManager calls this in the main
 * process only.
 */
package com.taobao.tixel.magicwand.common.startup;

import com.taobao.tixel.pibusiness.common.environment.AppEnvironment;

class PiBusinessInit {
    void init() {
        AppEnvironment.Companion.setCurrentEnvironment(new EnvCallback(this));
    }
}
