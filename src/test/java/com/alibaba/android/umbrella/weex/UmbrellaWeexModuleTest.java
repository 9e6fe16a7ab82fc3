/*
 * Starts AliWeex and its engine, gets the module the engine creates for "umbrella", reports one
 * failure, and searches the captured log for it.
 */
package com.alibaba.android.umbrella.weex;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.aliweex.AliWXSDKEngine;
import com.alibaba.aliweex.AliWeex;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** A weex page reports a failure through the "umbrella" module that the weex start registers; it reaches the link log. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class UmbrellaWeexModuleTest {
    @Test
    public void pageFailureReachesTheLinkLog() {
        Application app = RuntimeEnvironment.getApplication();
        AliWeex.getInstance().initWithConfig(app, new AliWeex.Config.Builder().build());
        AliWXSDKEngine.initSDKEngine();
        UmbrellaWeexModule module = (UmbrellaWeexModule) WXSDKEngine.createModule("umbrella", new WXSDKInstance(app));
        assertNotNull(module);

        // Clearing the captured logs first keeps entries written during engine start-up out of the
        // check.
        ShadowLog.clear();
        module.commitFailure("publish", "upload", "1", "qinpai", "{\"file\":\"a.mp4\"}",
                Collections.singletonMap("net", "wifi"), "E42", "timeout");
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UmbrellaLink")) {
            // "publish/upload" and "code=E42" must both appear in the same entry; the |= lets any
            // single matching entry among several pass.
            logged |= item.msg.contains("publish/upload") && item.msg.contains("code=E42");
        }
        assertTrue(logged);
    }
}
