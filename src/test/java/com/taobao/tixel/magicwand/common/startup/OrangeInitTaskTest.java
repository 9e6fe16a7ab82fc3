package com.taobao.tixel.magicwand.common.startup;

import static org.junit.Assert.assertEquals;

import com.taobao.orange.GlobalConfig;
import com.taobao.orange.OConstant;
import com.taobao.tixel.magicwand.common.env.EnvConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The config client set up by the init task talks to the environment the app runs in. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class OrangeInitTaskTest {
    @Test
    public void theReleaseAppUsesTheOnlineConfig() {
        assertEquals(EnvConfig.LocalEnv.Release, EnvConfig.getEnv().getLocalEnv());

        new OrangeInitTask().init();

        assertEquals(OConstant.ENV.ONLINE, GlobalConfig.envMode);
    }
}
