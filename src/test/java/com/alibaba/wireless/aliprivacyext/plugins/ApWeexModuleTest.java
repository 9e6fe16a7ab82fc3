/*
 * Checks the privacy weex module from a page the way a script would use it. After the
 * application-level call, the module is made by its registered name for an instance tied to a real
 * activity. Each status query answers through two callbacks that only store what they get, and the
 * test then reads those stored payloads.
 */
package com.alibaba.wireless.aliprivacyext.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.alibaba.wireless.aliprivacyext.a_2;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The app start sets up the privacy SDK, which registers the "privacyManager" weex module; a page asks it for
 * permission states and gets one code per type (-1: not granted and not yet asked); an unknown type is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ApWeexModuleTest {
    @Test
    public void pageReadsPermissionStates() {
        a_2.aH(RuntimeEnvironment.getApplication());
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        ApWeexModule module = (ApWeexModule) WXSDKEngine.createModule("privacyManager", new WXSDKInstance(page));
        assertNotNull(module);

        AtomicReference<Object> ok = new AtomicReference<>();
        AtomicReference<Object> failed = new AtomicReference<>();
        // The types argument is the JSON text a page would pass; the first callback takes the
        // success map, the second the failure one.
        module.requestAuthStatus("{\"types\":[\"recorder\"]}", into(ok), into(failed));
        assertNull(failed.get());
        Map<?, ?> answer = (Map<?, ?>) ok.get();
        assertEquals(-1, answer.get("recorder"));
        assertEquals(ApWeexModule.RET_SUCCESS, answer.get("ret"));

        // The holders are reused, and failed is still null after the first call, so a payload in
        // it here can only come from this request.
        module.requestAuthStatus("{\"types\":[\"bluetooth\"]}", into(ok), into(failed));
        assertEquals(ApWeexModule.RET_PARAM_ERR, ((Map<?, ?>) failed.get()).get("ret"));
    }

    /**
     * Each invoke overwrites the holder, so it keeps only the last payload given.
     */
    private static JSCallback into(final AtomicReference<Object> into) {
        return new JSCallback() {
            @Override
            public void invoke(Object data) {
                into.set(data);
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                invoke(data);
            }
        };
    }
}
