/*
 * Stores the daily environment, then clears EnvConfig's cached instance and properties by
 * reflection so they are built again from what is stored. It checks that the environment and its
 * SDK properties both report daily, and that the network environment is TEST. The finally block
 * stores release and clears the caches again, so later tests see the release environment.
 */
package com.taobao.tixel.magicwand.common.env;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import mtopsdk.mtop.domain.EnvModeEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The SDK settings follow the stored environment, as the environment itself does. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class EnvConfigTest {
    @Test
    public void theDailyEnvironmentGivesDailySdkSettings() throws Exception {
        EnvConfig.setEnv(EnvConfig.LocalEnv.Daily);
        // Without clearing, a cached instance from an earlier test would be returned and the
        // stored value would be ignored.
        forgetCachedEnv();
        try {
            IEnvProperties properties = EnvConfig.EnvProperties();
            assertEquals(EnvConfig.LocalEnv.Daily, EnvConfig.getEnv().getLocalEnv());
            assertEquals(EnvConfig.LocalEnv.Daily, properties.getLocalEnv());
            assertEquals(EnvModeEnum.TEST, properties.getMTopEnv());
        } finally {
            EnvConfig.setEnv(EnvConfig.LocalEnv.Release);
            forgetCachedEnv();
        }
    }

    /** As a new process would: the environment is read once and then kept. */
    private static void forgetCachedEnv() throws Exception {
        for (String name : new String[] {"instance", "properties"}) {
            Field field = EnvConfig.class.getDeclaredField(name);
            field.setAccessible(true);
            // Both fields are static, so null is passed as the target object.
            field.set(null, null);
        }
    }
}
