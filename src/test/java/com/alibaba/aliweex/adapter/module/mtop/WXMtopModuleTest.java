/*
 * Starts AliWeex and its engine, obtains the module the engine creates for "mtop", and sends one
 * request with an API name, a version and a data object. The success and failure callbacks write
 * to separate references but count down one shared latch, so whichever answers first ends the
 * wait. The test then expects the failure slot to be empty and the answer to be JSON carrying an
 * appVersion.
 */
package com.alibaba.aliweex.adapter.module.mtop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.alibaba.aliweex.AliWXSDKEngine;
import com.alibaba.aliweex.AliWeex;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A weex page calls the "mtop" module that AliWeex registers; the call reaches the API gateway (the
 * server replacement) and the page's callbacks get the answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class WXMtopModuleTest {
    @Test
    public void pageRequestIsAnsweredByTheGateway() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AliWeex.getInstance().initWithConfig(app, new AliWeex.Config.Builder().build());
        AliWXSDKEngine.initSDKEngine();
        WXMtopModule module = (WXMtopModule) WXSDKEngine.createModule("mtop", new WXSDKInstance(app));
        assertNotNull(module);

        // AtomicReference makes the value written on a callback thread visible to the test thread.
        final AtomicReference<Object> ok = new AtomicReference<>();
        final AtomicReference<Object> failed = new AtomicReference<>();
        final CountDownLatch done = new CountDownLatch(1);
        JSONObject params = new JSONObject();
        params.put("api", "mtop.alibaba.tspeditor.app.config.get");
        params.put("v", "1.0");
        JSONObject data = new JSONObject();
        data.put("key", "qinpai_version_info");
        params.put("data", data);
        module.request(params, new Answer(ok, done), new Answer(failed, done));

        // The await result is ignored: after a 10 second timeout ok is still null, and
        // assertNotNull fails instead.
        done.await(10, TimeUnit.SECONDS);
        assertEquals(null, failed.get());
        assertNotNull(ok.get());
        // The success payload must be a JSONObject; any other type fails here with
        // ClassCastException.
        assertNotNull(((JSONObject) ok.get()).getString("appVersion"));
    }

    static final class Answer implements JSCallback {
        final AtomicReference<Object> into;
        final CountDownLatch done;

        Answer(AtomicReference<Object> into, CountDownLatch done) {
            this.into = into;
            this.done = done;
        }

        @Override
        public void invoke(Object data) {
            into.set(data);
            done.countDown();
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            // Routing the keep-alive form through invoke records the answer whichever way the
            // module delivers it.
            invoke(data);
        }
    }
}
