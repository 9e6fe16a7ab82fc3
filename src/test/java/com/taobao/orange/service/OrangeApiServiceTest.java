/*
 * Puts a one-key config into the ConfigCenter singleton and creates OrangeApiService. Wraps the
 * binder from onBind in the AIDL stub and reads the stored key, and a missing one, through that
 * interface.
 */
package com.taobao.orange.service;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.IBinder;

import com.taobao.orange.ConfigCenter;
import com.taobao.orange.aidl.IOrangeApiService;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Another process binds the config service and reads the config this process holds through it. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class OrangeApiServiceTest {
    @Test
    public void boundClientReadsTheHeldConfig() throws Exception {
        ConfigCenter.getInstance().putConfigs("plat_test_ns", Collections.singletonMap("limit", "42"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrangeApiService.class);
        // create() runs the service's onCreate. onBind is then called directly with the same
        // intent to get the binder a client would receive.
        IBinder binder = Robolectric.buildService(OrangeApiService.class, intent).create().get().onBind(intent);

        IOrangeApiService api = IOrangeApiService.Stub.asInterface(binder);
        assertEquals("42", api.getConfig("plat_test_ns", "limit", "0"));
        // For a key absent from the namespace the call returns the given default, here 7.
        assertEquals("7", api.getConfig("plat_test_ns", "missing", "7"));
    }
}
