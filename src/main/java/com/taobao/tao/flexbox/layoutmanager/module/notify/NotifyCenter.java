/*
 * Routes listener registrations by event name to one of five notifiers, and each notifier delivers
 * events to the registered DispatchEvent callbacks through their handlers. "TNodeUserChanged" goes
 * to login state, "TNodeApplicationStateNotify" goes to app state, and names starting with "DAI_"
 * go to a receiver for a fixed compute-complete action. Every other name goes both to an Android
 * broadcast receiver, keyed by the action taken from the static alias table or by the name itself,
 * and to the adapter event subscription. Receivers and platform listeners are created lazily on
 * the first add for a key and released by unregister.
 */
package com.taobao.tao.flexbox.layoutmanager.module.notify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.PatternMatcher;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.FeatureFlags;
import com.taobao.tao.flexbox.layoutmanager.ac.EngineHost;
import com.taobao.tao.flexbox.layoutmanager.adapter.AdapterHub;
import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.LifecycleRegistry;
import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.LoginProvider;
import com.taobao.tao.flexbox.layoutmanager.core.RenderManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NotifyCenter {
    /**
     * Static, so aliases are shared by all instances. addListener and removeListener use it to map
     * an alias to its action, and SystemReceiver.onReceive uses it to pick transformers by action.
     */
    static private HashMap<String, ActionEntry> actionMap = new HashMap<>();

    private SystemBroadcast systemBroadcast = new SystemBroadcast();
    private LoginNotifier loginListener= new LoginNotifier();
    private AppStateNotifier appStateListener = new AppStateNotifier();
    private DaiBroadcast daiBroadcast = new DaiBroadcast();
    private EventNotifier eventNotifier = new EventNotifier();

    /**
     * A later registration under the same alias replaces the earlier one. Because receivers are
     * keyed by action at add time, listeners already added keep their old action.
     */
    public static void registerAction(String eventAlias, String eventFullName, ActionTransformer transformer) {
        ActionEntry entry =  new ActionEntry();
        entry.action = eventFullName;
        entry.transformer = transformer;
        actionMap.put(eventAlias, entry);
    }
    /**
     * Two callbacks match when they are the same object or both carry the same non-empty
     * "notifyId". Ids "a" and "a" match. A missing id defaults to "", and two "" ids never match,
     * so callbacks without an id are only removed by identity.
     */
    private static boolean isSameNotify(EngineHost.DispatchEvent c1, EngineHost.DispatchEvent c2) {
        if(c1 == c2) {
            return true;
        }
        String notifyId1 = c1.getOrDefault("notifyId", "");
        String notifyId2 = c2.getOrDefault("notifyId", "");
        if(!TextUtils.isEmpty(notifyId1) && TextUtils.equals(notifyId1, notifyId2))   {
            return true;
        } else {
            return false;
        }
    }

    private static void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        Context appContext = RenderManager.getAppContext();
        // From API level 33 the receiver is registered with an explicit not-exported flag, so
        // broadcasts from other apps are not delivered to it. Older levels use the two-argument
        // form.
        if (Build.VERSION.SDK_INT >= 33) {
            appContext.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            appContext.registerReceiver(receiver, filter);
        }
    }

    static class ActionEntry {
        String action;
        ActionTransformer transformer;
    }
    public NotifyCenter() {}
    /**
     * For ordinary events the callback is registered twice: on a broadcast receiver and on the
     * event subscription. For example "pageRefresh" with no alias listens for action "pageRefresh"
     * and for adapter event "pageRefresh", and either path can invoke it.
     */
    public void addListener(String event, EngineHost.DispatchEvent callback) {
        switch(event) {
            case "TNodeUserChanged":
                loginListener.addListener(event, callback);
                break;
            case "TNodeApplicationStateNotify":
                appStateListener.addListener(event, callback);
                break;
            default:
                if(event.startsWith("DAI_")) {
                    daiBroadcast.addListener(event, callback);
                } else {
                    ActionEntry entry = actionMap.get(event);
                    // With registerAction("short", "pkg.FULL", t), adding "short" registers the
                    // receiver on "pkg.FULL", while the event subscription still uses "short".
                    String systemAamd = entry == null ? event : entry.action;
                    systemBroadcast.addListener(systemAamd, callback);
                    eventNotifier.addListener(event, callback);
                }
        }
    }
    /**
     * Uses the same routing as addListener, so the same event name must be passed to reach the
     * receiver and list the callback was added to.
     */
    public void removeListener(String event, EngineHost.DispatchEvent callback) {
        switch (event) {
            case "TNodeApplicationStateNotify":
                appStateListener.removeListener(event, callback);
                break;

            case "TNodeUserChanged":
                loginListener.removeListener(event, callback);
                break;

            default:
                if(event.startsWith("DAI_")) {
                    daiBroadcast.removeListener(event, callback);
                } else {
                    ActionEntry entry = actionMap.get(event);
                    String systemAamd = entry == null ? event : entry.action;
                    systemBroadcast.removeListener(systemAamd, callback);
                    eventNotifier.removeListener(event, callback);
                }
        }
    }
    /**
     * Releases every receiver, listener and subscription, then drops the notifiers. addListener
     * and removeListener must not be called on this instance afterwards, because the fields they
     * use are now null.
     */
    public void unregister() {
        loginListener.clear();
        systemBroadcast.clear();
        appStateListener.clear();
        daiBroadcast.clear();
        eventNotifier.clear();

        systemBroadcast = null;
        loginListener = null;
        appStateListener = null;
        daiBroadcast = null;
        eventNotifier = null;
    }

    /**
     * Sends in-process. SystemBroadcast receivers are also registered with LocalBroadcastManager,
     * so they see these intents.
     */
    public void sendLocalBroadcast(Intent intent) {
        LocalBroadcastManager.getInstance(RenderManager.getAppContext()).sendBroadcast(intent);
    }

    public interface EventCallback {
        void onEvent(JSONObject message);
    }
    public interface Subscription {
        void unregister();
    }
    /**
     * Holds callbacks keyed by notifyId for the login and app-state notifiers. The broadcast
     * notifiers keep their callbacks inside each receiver, and EventNotifier keeps them per event.
     */
    abstract class BaseNotifier {
        HashMap<String, EngineHost.NotifyEntry> callbacksById = new HashMap<>();
        void clear() {
            callbacksById.clear();
        }
        abstract void addListener(String event, EngineHost.DispatchEvent callback);

        /**
         * The notifyId argument is not used as a key. Every entry whose callback matches under
         * isSameNotify is removed, so one call can drop several entries.
         */
        void removeListener(String notifyId, EngineHost.DispatchEvent callback) {
            Set<Map.Entry<String, EngineHost.NotifyEntry>> entrySet = callbacksById.entrySet();
            if(entrySet != null) {
                Iterator<Map.Entry<String, EngineHost.NotifyEntry>> it = entrySet.iterator();
                while(it.hasNext()) {
                    if(isSameNotify(it.next().getValue().callback, callback)) {
                        it.remove();
                    }
                }
            }
        }

        /**
         * Delivers to the single callback stored under notifyId. An unknown id is ignored.
         */
        public void dispatch(String notifyId, JSONObject data) {
            EngineHost.NotifyEntry callback = callbacksById.get(notifyId);
            if (callback != null) {
                callback.callback.handler.handle(callback.callback, data);
            }
        }
    }

    /**
     * Subscribe system broadcast
     */
    class SystemBroadcast extends BaseNotifier {
        /**
         * One receiver per action, shared by every callback listening to that action.
         */
        private HashMap<String, SystemReceiver> receiversByAction = new HashMap<>();

        @Override
        void clear() {
            // Each receiver is unregistered from both the app context and LocalBroadcastManager,
            // because addListener registers it with both.
            super.clear();
            Collection<SystemReceiver> list = receiversByAction.values();
            if(list != null) {
                for (BroadcastReceiver receiver: list) {
                    RenderManager.getAppContext().unregisterReceiver(receiver);
                    LocalBroadcastManager.getInstance(RenderManager.getAppContext()).unregisterReceiver(receiver);
                }
            }
            receiversByAction.clear();
        }

        @Override
        void addListener(String action, EngineHost.DispatchEvent callback) {
            SystemReceiver receiver = receiversByAction.get(action);
            // Only the first add for an action creates and registers a receiver. Later adds append
            // to its list. Removing the last callback leaves the receiver registered until clear.
            if (receiver == null) {
                receiver = new SystemReceiver();
                receiversByAction.put(action, receiver);
                IntentFilter filter = new IntentFilter(action);
                registerAppReceiver(receiver, filter);
                LocalBroadcastManager.getInstance(RenderManager.getAppContext()).registerReceiver(receiver, filter);
            }
            receiver.addCallback(callback);
        }

        @Override
        void removeListener(String action, EngineHost.DispatchEvent callback) {
            SystemReceiver receiver = receiversByAction.get(action);
            if (receiver != null) {
                receiver.removeCallback(callback);
            }
        }

        class SystemReceiver extends BroadcastReceiver {
            /**
             * Duplicates are allowed, so a callback added twice is invoked twice per broadcast.
             */
            private List<EngineHost.DispatchEvent> callbacks = new ArrayList<>();

            public void addCallback(EngineHost.DispatchEvent callback) {
                callbacks.add(callback);
            }

            public void removeCallback(EngineHost.DispatchEvent callback) {
                Iterator<EngineHost.DispatchEvent> it = callbacks.iterator();
                while(it.hasNext()) {
                    if(isSameNotify(callback, it.next())) {
                        it.remove();
                    }
                }
            }

            @Override
            public void onReceive(Context context, Intent intent) {
                if(intent == null) {
                    return;
                }
                Bundle bundle = intent.getExtras();
                JSONObject obj = null;
                // Without extras, obj stays null, and transformers and callbacks receive null.
                // With the flag on, extras keep their types (an int 5 stays 5). With it off, each
                // value becomes its string ("5"), and null stays null.
                if(bundle != null) {
                    obj = new JSONObject();
                    Set<String> keys = bundle.keySet();
                    boolean fixSerialize = FeatureFlags.isFixNotifySerializeEnabled();
                    for(String key : keys) {
                        Object val = bundle.get(key);
                        if(fixSerialize) {
                            obj.put(key, val);
                        } else {
                            obj.put(key, val == null ? null : val.toString());
                        }
                    }
                }
                String actionName = intent.getAction();
                // Every alias entry whose action equals the intent's action applies its
                // transformer in turn, feeding each output into the next. The order follows
                // HashMap iteration.
                for(ActionEntry entry : actionMap.values()) {
                    if(TextUtils.equals(entry.action, actionName)) {
                        if(entry.transformer != null) {
                            obj = entry.transformer.transform(obj);
                        }
                    }
                }
                // All callbacks on this action receive the same object.
                for(EngineHost.DispatchEvent callback : callbacks) {
                    callback.handler.handle(callback, obj);
                }
            }
        }
    }

    //  $TNodeUserChanged
    class LoginNotifier extends BaseNotifier {
        /**
         * Created on the first add and registered once with the login provider. clear removes it
         * and nulls it, so a later add registers a new one.
         */
        private LoginProvider.LoginListener loginListener;
        @Override
        public void clear() {
            super.clear();
            if (loginListener != null) {
                AdapterHub.getInstance().getLoginProvider().removeLoginListener(loginListener);
                loginListener = null;
            }
        }

        @Override
        public void addListener(String action, EngineHost.DispatchEvent callback) {
            LoginProvider provider = AdapterHub.getInstance().getLoginProvider();
            // The key is the callback's notifyId, or the current time in milliseconds if it has
            // none. Two id-less adds in the same millisecond share a key, and the later one
            // replaces the earlier.
            callbacksById.put(callback.getOrDefault("notifyId", String.valueOf(System.currentTimeMillis())), new EngineHost.NotifyEntry(callback, null));
            if (loginListener == null) {
                loginListener = new LoginDispatcher(this, provider);
                provider.addLoginListener(loginListener);
            }
        }
    }

    // $TNodeApplicationStateNotify
    class AppStateNotifier extends BaseNotifier {
        private LifecycleRegistry.StateListener lifecycleListener;
        /**
         * Starts true and is set false by LifecycleDispatcher on the first activation. That first
         * activation reaches no callbacks.
         */
        boolean firstTime = true;

        @Override
        void clear() {
            super.clear();
            if(AdapterHub.getInstance().getLifecycleRegistry() != null) {
                AdapterHub.getInstance().getLifecycleRegistry().removeStateListener(lifecycleListener);
            }
        }

        @Override
        void addListener(String action, EngineHost.DispatchEvent callback) {
            // Uses the same keying as the login notifier. If no lifecycle registry exists at the
            // first add, the dispatcher is created but not registered, and later adds do not retry
            // because lifecycleListener is already set.
            callbacksById.put(callback.getOrDefault("notifyId", String.valueOf(System.currentTimeMillis())), new EngineHost.NotifyEntry(callback, null));
            if (lifecycleListener == null) {
                lifecycleListener = new LifecycleDispatcher(this);
                if(AdapterHub.getInstance().getLifecycleRegistry() != null) {
                    AdapterHub.getInstance().getLifecycleRegistry().addStateListener(lifecycleListener);
                }
            }
        }
    }

    /**
     * Subscribe DAI compute-complete broadcasts
     */
    class DaiBroadcast extends BaseNotifier {
        /**
         * One receiver per "DAI_" event name, each with its own intent filter.
         */
        private HashMap<String, DaiReceiver> receiversByAction = new HashMap<>();

        @Override
        void clear() {
            super.clear();
            Collection<DaiReceiver> list = receiversByAction.values();
            if(list != null) {
                for (BroadcastReceiver receiver: list) {
                    // Only the app context registration is undone, since these receivers are never
                    // registered with LocalBroadcastManager.
                    RenderManager.getAppContext().unregisterReceiver(receiver);
                }
            }
            receiversByAction.clear();
        }

        @Override
        void addListener(String action, EngineHost.DispatchEvent callback) {
            DaiReceiver receiver = receiversByAction.get(action);
            if (receiver == null) {
                receiver = new DaiReceiver();
                receiversByAction.put(action, receiver);
                // The filter matches the fixed action, a data URI scheme equal to the event name,
                // and, from API 19, a scheme-specific part starting with the given prefix. Each
                // event name therefore gets its own receiver.
                IntentFilter filter = new IntentFilter("com.tmall.android.dai.intent.action.COMPUTE_COMPLETE");
                if (Build.VERSION.SDK_INT >= 19) {
                    filter.addDataSchemeSpecificPart("com.tmall.android.dai", PatternMatcher.PATTERN_PREFIX);
                }
                filter.addDataScheme(action);
                registerAppReceiver(receiver, filter);
            }
            receiver.addCallback(callback);
        }

        @Override
        void removeListener(String action, EngineHost.DispatchEvent callback) {
            DaiReceiver receiver = receiversByAction.get(action);
            if (receiver != null) {
                receiver.removeCallback(callback);
            }
        }

        class DaiReceiver extends BroadcastReceiver {
            private List<EngineHost.DispatchEvent> callbacks = new ArrayList<>();

            public void addCallback(EngineHost.DispatchEvent callback) {
                callbacks.add(callback);
            }

            public void removeCallback(EngineHost.DispatchEvent callback) {
                Iterator<EngineHost.DispatchEvent> it = callbacks.iterator();
                while(it.hasNext()) {
                    if(isSameNotify(callback, it.next())) {
                        it.remove();
                    }
                }
            }

            @Override
            public void onReceive(Context context, Intent intent) {
                if(intent == null) {
                    return;
                }
                // The output extra is passed to every callback as is, including when it is null.
                Serializable obj = intent.getSerializableExtra("com.tmall.android.dai.intent.extra.OUTPUT_DATA");
                for(EngineHost.DispatchEvent callback : callbacks) {
                    callback.handler.handle(callback, obj);
                }
            }
        }
    }

    /**
     * Subscribe events delivered through the adapter's event subscription
     */
    class EventNotifier extends BaseNotifier {
        /**
         * Null until the first add, which also creates the adapter subscription. EventDispatcher
         * reads this map directly.
         */
        HashMap<String, List<EngineHost.NotifyEntry>> listenersByEvent;
        private Subscription subscription;
        @Override
        void clear() {
            super.clear();
            if(subscription != null) {
                subscription.unregister();
            }
            if(listenersByEvent != null) {
                listenersByEvent.clear();
            }
        }

        @Override
        void addListener(String event, EngineHost.DispatchEvent callback) {
            if(listenersByEvent == null) {
                listenersByEvent = new HashMap<>();
                // Subscribes once per notifier, and the single EventDispatcher serves every event
                // name.
                subscription = AdapterHub.getInstance().subscribe(new EventDispatcher(this));
            }
            List<EngineHost.NotifyEntry> callbacks = listenersByEvent.get(event);
            if(callbacks == null) {
                callbacks = new ArrayList<>();
                listenersByEvent.put(event, callbacks);
            }
            // Entries are appended without a duplicate check, so a repeated add fires the callback
            // once per entry.
            callbacks.add(new EngineHost.NotifyEntry(callback, null));
        }

        @Override
        void removeListener(String event, EngineHost.DispatchEvent callback) {
            // Removing before any add is a no-op.
            if(listenersByEvent == null) {
                return;
            }
            List<EngineHost.NotifyEntry> callbacks = listenersByEvent.get(event);
            if(callbacks != null) {
                Iterator<EngineHost.NotifyEntry> it = callbacks.iterator();
                if(it != null) {
                    while(it.hasNext()) {
                        if(isSameNotify(it.next().callback, callback)) {
                            it.remove();
                        }
                    }
                }
            }
        }
    }

    /**
     * Receives the converted extras, which may be null, and returns the object that replaces them
     * for the next transformer and for the callbacks.
     */
    public interface ActionTransformer {
        JSONObject transform(JSONObject action);
    }
}
