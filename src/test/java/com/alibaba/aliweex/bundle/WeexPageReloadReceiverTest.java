/*
 * Builds a started FragmentActivity, adds a page fragment for a script URL into the content view,
 * and counts render outcomes through its render listener. Idling the main looper runs the queued
 * fragment and render work, after which one instance has reported. A local reload broadcast and a
 * second idle must then yield a fresh instance, which must also be the one reported last.
 */
package com.alibaba.aliweex.bundle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** A weex page in its fragment renders again, with a new instance, when the reload broadcast arrives. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class WeexPageReloadReceiverTest {
    @Test
    public void reloadBroadcastRendersThePageAgain() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WeexPageFragment page = (WeexPageFragment) WeexPageFragment.newInstanceWithUrl(host, WeexPageFragment.class,
                "https://example.com/page.js", "https://example.com/page.js", null, null, android.R.id.content);
        final List<WXSDKInstance> rendered = new ArrayList<>();
        page.setRenderListener(new IWXRenderListener() {
            @Override
            public void onViewCreated(WXSDKInstance instance, View view) {
            }

            @Override
            public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
                // Both success and exception append the instance, so the count tracks render
                // attempts whatever their outcome.
                rendered.add(instance);
            }

            @Override
            public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
            }

            @Override
            public void onException(WXSDKInstance instance, String errCode, String msg) {
                rendered.add(instance);
            }
        });
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        WXSDKInstance first = page.getWXSDKInstance();
        assertNotNull(first);
        assertEquals(1, rendered.size());

        // LocalBroadcastManager delivers sendBroadcast through a main-thread handler, which is why
        // the looper is idled again before checking.
        LocalBroadcastManager.getInstance(host).sendBroadcast(new Intent(WeexPageFragment.ACTION_RELOAD));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(first, page.getWXSDKInstance());
        assertEquals(2, rendered.size());
        // The second recorded instance must be the fragment's current one, not the first.
        assertEquals(page.getWXSDKInstance(), rendered.get(1));
    }
}
