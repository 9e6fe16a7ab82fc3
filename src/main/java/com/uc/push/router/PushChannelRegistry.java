/*
 * Process-wide singleton that maps a message style to a PushEventListener. findChannel looks up
 * msg.style, so an unregistered style yields null. registerDefaultChannel keeps the context and
 * puts a NotificationSender under style 1. Registering a style again replaces its listener.
 */
package com.uc.push.router;

import android.content.Context;

import com.uc.push.display.NotificationSender;
import com.uc.push.export.PushEventListener;
import com.uc.push.model.PushMessage;

import java.util.HashMap;

/**
 * The push channel registry, used to handle different
 * message types which show in different style.
 */
public class PushChannelRegistry {

    private static PushChannelRegistry instance = new PushChannelRegistry();

    public static PushChannelRegistry getInstance() {
        return instance;
    }

    private HashMap<Integer, PushEventListener> channelMap = new HashMap<>();
    private Context mContext;

    public void registerChannel(int style, PushEventListener receiver) {
        channelMap.put(style, receiver);
    }

    public void registerDefaultChannel(Context context, String socGroupId, int personId) {
        mContext = context;
        registerChannel(1, new NotificationSender(mContext, socGroupId, personId));
    }

    public PushEventListener findChannel(PushMessage msg) {
        // msg must be non-null; its int style is autoboxed for the map lookup.
        return channelMap.get(msg.style);
    }
}
