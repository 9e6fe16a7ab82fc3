/*
 * Runs the uploader setup and checks the components at index 0. Their environment number must
 * match the app's environment (0 for release, 1 for pre-release, 2 otherwise), and their app key
 * must be the environment's. The default uploader must also report itself initialised.
 */
package com.taobao.tixel.magicwand.common.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brinoro.core.UploaderComponents;
import com.brinoro.core.UploaderFactory;
import com.brinoro.core.UploaderUtils;
import com.taobao.tixel.magicwand.common.env.EnvConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The uploader set-up that StartupManager runs at the program's start. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class UploaderInitTest {

    @Test
    public void startupSetUpInitialisesTheDefaultUploader() {
        new UploaderInit().init();

        UploaderComponents components = UploaderUtils.getComponents(0);
        int environment = components.getSettings().getEnvironment();
        // The nested conditional maps the environment to the expected number; an environment that
        // is neither release nor pre-release expects 2.
        assertEquals(EnvConfig.isRelease() ? 0 : EnvConfig.isPreRelease() ? 1 : 2, environment);
        assertEquals(EnvConfig.getEnv().getAppKey(), components.getSettings().getAppKey());
        assertTrue(UploaderFactory.getDefaultInstance().isInitialized());
    }
}
