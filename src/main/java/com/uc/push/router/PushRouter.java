/*
 * Routes each message by its bus field. A non-empty bus with a registered handler goes to that
 * handler; anything else goes to the default ForegroundAwarePushReceiver, which looks up a
 * listener by style. Handlers arrive through registerHandler, for example from BusPushBinderStub.
 * The singleton is created eagerly.
 */
package com.uc.push.router;

import android.text.TextUtils;

import com.uc.push.export.ForegroundChecker;
import com.uc.push.export.PushMessageListener;
import com.uc.push.model.PushMessage;

import java.util.HashMap;

/**
 * The push router, which could receive push message then dispatch it
 * to the right component by configuration in PushMessage.
 */
public class PushRouter {

    private static PushRouter instance = new PushRouter();

    public static PushRouter getInstance() {
        return instance;
    }

    private PushMessageListener defaultReceiver;
    private HashMap<String, PushMessageListener> handlersByBus = new HashMap<>();

    private PushRouter() {
        defaultReceiver = new ForegroundAwarePushReceiver();
    }

    public void registerHandler(String bus, PushMessageListener handler) {
        // A later registration for the same bus replaces the earlier handler.
        handlersByBus.put(bus, handler);
    }

    public void setForegroundChecker(boolean alwaysShow, ForegroundChecker checker) {
        // Only the default receiver gets this policy; bus handlers are not affected.
        if (defaultReceiver != null && defaultReceiver instanceof ForegroundAwarePushReceiver) {
            ((ForegroundAwarePushReceiver) defaultReceiver).setForegroundPolicy(alwaysShow, checker);
        }
    }

    public void dispatch(PushMessage msg) {
        PushMessageListener router;
        String bus = msg.bus;
        // Example: bus null or "" goes straight to the default receiver, and bus "x" with no
        // handler registered falls back to it as well.
        if (!TextUtils.isEmpty(bus)) {
            router = handlersByBus.get(bus);
        } else {
            router = null;
        }
        if (router == null) {
            router = defaultReceiver;
        }
        // msg must be non-null, since msg.bus was already read above.
        router.onMessage(msg);
    }

}
