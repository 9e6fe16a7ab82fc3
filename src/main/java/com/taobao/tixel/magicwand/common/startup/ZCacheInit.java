/*
 * Sets the zcache environment to Release, then calls b_2.y with the application context, a fixed
 * string and the app version from EnvConfig.
 */
package com.taobao.tixel.magicwand.common.startup;

import com.taobao.tixel.magicwand.base.MagicWandApplication;
import com.taobao.tixel.magicwand.common.env.EnvConfig;
import com.taobao.zcache.Environment;
import com.taobao.zcache.b_2;

public class ZCacheInit {
    public void init() {
        b_2.setEnv(Environment.Release);
        b_2.y(MagicWandApplication.getContext(),
            "YOUR_ZCACHE_APP_KEY", EnvConfig.getEnv().getVersion());
    }
}
