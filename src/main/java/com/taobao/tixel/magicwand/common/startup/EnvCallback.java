/*
 * Gate handed to AppEnvironment by PiBusinessInit. isEnabled is true only in pre-release and
 * isVisible only in release, and both read EnvConfig on each call.
 */
package com.taobao.tixel.magicwand.common.startup;

import com.taobao.tixel.magicwand.common.env.EnvConfig;
import com.taobao.tixel.pibusiness.common.environment.Gate;

class EnvCallback implements Gate {
    final PiBusinessInit owner;

    EnvCallback(final PiBusinessInit owner) {
        this.owner = owner;
    }

    @Override
    public boolean isEnabled() {
        return EnvConfig.isPreRelease();
    }

    @Override
    public boolean isVisible() {
        return EnvConfig.isRelease();
    }
}
