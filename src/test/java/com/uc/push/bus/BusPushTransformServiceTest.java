/*
 * Wires PushHandlerService and BusPushTransformService together in one process through Robolectric
 * binders, then registers an AIDL bus handler under a bus name. A pass-through message is sent
 * with AccsCallbackTools, carrying a bundle whose JSON payload names that bus. The test polls
 * until the handler has been called, then checks which bundle values arrived as cmd, data and
 * source. A second test checks that JSON with an explicit null style still parses into a
 * PushMessage.
 */
package com.uc.push.bus;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;

import com.uc.push.accs.AccsCallbackTools;
import com.uc.push.dispatcher.PushHandlerService;
import com.uc.push.model.PushMessage;
import com.uc.push.util.json.JsonBinder;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/**
 * A component registers for a push bus through the bus service; a pass-through push message for that bus goes
 * through the push handler service and its dispatcher to that component.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class BusPushTransformServiceTest {
    @Test
    public void passThroughMessageReachesTheBusHandler() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The handler service keeps its dispatcher (and its looper thread) in a static; start it afresh for this test.
        Field messenger = PushHandlerService.class.getDeclaredField("messenger");
        messenger.setAccessible(true);
        // A null instance writes the static field, so the service builds a new dispatcher when it
        // is created below.
        messenger.set(null, null);
        Intent handlerIntent = new Intent(app, PushHandlerService.class);
        IBinder binder = Robolectric.buildService(PushHandlerService.class, handlerIntent).create().get()
                .onBind(handlerIntent);
        // Makes any bindService call with this intent receive the binder just created, so code
        // that binds to the handler service reaches this test's instance.
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(handlerIntent,
                new ComponentName(app, PushHandlerService.class), binder);

        Intent busIntent = new Intent(app, BusPushTransformService.class);
        IBinder bus = Robolectric.buildService(BusPushTransformService.class, busIntent).create().get().onBind(busIntent);
        final AtomicReference<String[]> got = new AtomicReference<>();
        BusPushBinder.Stub.asInterface(bus).registerBusHandler("plat_test_bus", new BusPushHandler.Stub() {
            @Override
            public void onBusMessage(String cmd, String data, String source) {
                got.set(new String[]{cmd, data, source});
            }

            // A Stub is itself the binder, so returning this is what AIDL expects.
            @Override
            public IBinder asBinder() {
                return this;
            }
        });

        // The payload's "bus" value matches the name registered above, which is what sends the
        // message to this handler.
        String payload = "{\"msgId\":\"m1\",\"bus\":\"plat_test_bus\",\"title\":\"New template\"}";
        Bundle data = new Bundle();
        data.putString("buildin_key_payload", payload);
        data.putString("buildin_key_channel_source", "accs");
        data.putString("buildin_key_agoo_task_id", "task-1");
        data.putString("buildin_key_agoo_message_id", "msg-1");
        // The number is the message kind, passed on as it stands.
        AccsCallbackTools.sendMessage(app, 15728640, data);
        // Polls up to 1500 times at 20 ms, about 30 s, sleeping as well as draining the main
        // looper because the dispatcher runs on its own thread.
        for (int i = 0; i < 1500 && got.get() == null; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        // The handler's arguments do not match their names: cmd carries the agoo message id, data
        // carries the task id, and source carries the whole payload.
        assertEquals("msg-1", got.get()[0]);
        assertEquals("task-1", got.get()[1]);
        assertEquals(payload, got.get()[2]);
    }

    @Test
    public void anExplicitNullStyleStillGivesTheMessage() {
        PushMessage message = JsonBinder.fromJson("{\"msgId\":\"m2\",\"bus\":\"plat_test_bus\",\"style\":null}",
                PushMessage.class);
        assertEquals("plat_test_bus", message.bus);
        // The null style becomes 0, the int default.
        assertEquals(0, message.style);
    }
}
