/*
 * Starts the cache with a test key and version and waits until its core exists. It then runs the
 * "prefetch" action of PrefetchPlugin with a callback that records which branch was taken, and
 * expects success.
 */
package com.taobao.zcache.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;

import com.taobao.zcache.ZCacheGlobals;
import com.taobao.zcache.core.ZCacheManager;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Once the cache is started, a page's prefetch call through the plugin is answered with success. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class PrefetchPluginTest {
    @Test
    public void prefetchIsAcceptedOnceTheCacheRuns() throws Exception {
        ZCacheGlobals.initWith(RuntimeEnvironment.getApplication(), "test-app-key", "1.0.0");
        // Polls up to 3000 times at 10 ms, about 30 s, because the core can still be null right
        // after initWith returns.
        for (int i = 0; i < 3000 && ZCacheManager.getCore() == null; i++) {
            Thread.sleep(10);
        }
        // Fails here with a clear cause if the core never appeared, rather than later with an
        // error answer.
        assertNotNull(ZCacheManager.getCore());

        final AtomicReference<String> answer = new AtomicReference<>();
        WVCallBackContext callback = new WVCallBackContext(null) {
            @Override
            public void success(WVResult result) {
                answer.set("success");
            }

            @Override
            public void error(WVResult result) {
                answer.set("error");
            }
        };
        // The arguments are a JSON object mapping one URL to 1. The answer is checked right after
        // execute without waiting, so the callback has to be called before execute returns.
        new PrefetchPlugin().execute("prefetch", "{\"https://example.com/a.js\":1}", callback);
        assertEquals("success", answer.get());
    }
}
