package com.taobao.tixel.magicwand.common.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.alibaba.wireless.aliprivacyext.plugins.ApWeexModule;
import com.taobao.orange.GlobalConfig;
import com.taobao.tixel.magicwand.business.push.PushHelper;
import com.taobao.tixel.magicwand.common.env.EnvConfig;
import com.taobao.weex.WXSDKEngine;
import com.taobao.zcache.core.ZCacheManager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/**
 * The platform services that the program's start sets going: the config service with the app's key, the privacy
 * SDK's weex module, then (deferred) the web cache core and the push registration.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class PlatformStartTest {
    @Test
    public void startSetsThePlatformServicesGoing() throws Exception {
        new StartupManager().init();
        assertEquals(EnvConfig.getInstance().getAppKey(), GlobalConfig.appKey);
        assertEquals(ApWeexModule.class, WXSDKEngine.getModuleClass("privacyManager"));

        // the deferred batches run 2 and 5 seconds later
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        for (int i = 0; i < 1500 && (ZCacheManager.getCore() == null || !PushHelper.isRegistered()); i++) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(ZCacheManager.getCore());
        assertTrue(PushHelper.isRegistered());
    }
}
