/*
 * Starts the add-cart proxy with an intent that has no extras. Checks that it finishes during
 * setup and that its latest toast shows the addcart_fail string.
 */
package com.taobao.avplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The add-cart proxy opened without an item tells the user the item could not be added and closes. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class AddCartProxyActivityTest {
    @Test
    public void proxyWithoutItemReportsFailureAndCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddCartProxyActivity.class);
        // setup() runs create, start and resume, so any finish() or toast raised while starting
        // has already happened before the asserts.
        AddCartProxyActivity activity = Robolectric.buildActivity(AddCartProxyActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
        // The toast is compared with the resource string, not a literal, so a change to that text
        // does not break the test.
        assertEquals(RuntimeEnvironment.getApplication().getString(com.taobao.avplayer.res.ResourceIds.string.addcart_fail),
                ShadowToast.getTextOfLatestToast());
    }
}
