package com.taobao.zcache.plugin;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.taobao.windvane.jsbridge.WVResult;

import com.taobao.zcache.ZCacheGlobals;
import com.taobao.zcache.core.ZCacheManager;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A page's developer command goes through the "ZCacheDev" plugin that the cache start registers, to the cache core;
 * the core (a stand-in here) runs no command, and the page gets an error that says so instead of no answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class DevInvokePluginTest {
    @Test
    public void devCommandIsAnswered() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ZCacheGlobals.initWith(app, "test-app-key", "1.0.0");
        for (int i = 0; i < 3000 && ZCacheManager.getCore() == null; i++) {
            Thread.sleep(10);
        }
        WVApiPlugin plugin = WVPluginManager.createPlugin("ZCacheDev", app, null);
        assertNotNull(plugin);

        final AtomicReference<String> answer = new AtomicReference<>();
        plugin.execute("clearCache", "{}", new WVCallBackContext(null) {
            @Override
            public void success(WVResult result) {
                answer.set("success " + result.toJsonString());
            }

            @Override
            public void error(WVResult result) {
                answer.set("error " + result.toJsonString());
            }
        });
        assertNotNull(answer.get());
        assertTrue(answer.get(), answer.get().startsWith("error") && answer.get().contains("clearCache"));
    }
}
