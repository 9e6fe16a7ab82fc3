/*
 * Sends listener and observer registrations to a RegistryBackend once one is installed, and keeps
 * them in static copy-on-write lists until then. setApmDelegate replays the pending active
 * listeners and observers to the backend, clears the lists, and only then publishes the delegate.
 * getConfig falls back to Config2.DEFAULT while no backend is set.
 */
package com.taobao.listener;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ListenerRegistry {

    /**
     * Null until setApmDelegate runs; each method copies it into a local so the null check and the
     * call see the same value.
     */
    private static RegistryBackend delegate;
    private static final Map<Object, Boolean> lookupCache = new ConcurrentHashMap<>();
    private static final List<Object> objects = new CopyOnWriteArrayList<>();
    private static final List<Listeners.Listener> activeListeners = new CopyOnWriteArrayList<>();
    private static final List<Listeners.Listener> inactiveListeners = new CopyOnWriteArrayList<>();
    private static final List<Object> sinks = new CopyOnWriteArrayList<>();
    private static final List<Object> sources = new CopyOnWriteArrayList<>();
    private static final List<Observer> activeObservers = new CopyOnWriteArrayList<>();
    private static final List<Observer> inactiveObservers = new CopyOnWriteArrayList<>();
    private static final List<Object> handlers = new CopyOnWriteArrayList<>();
    private static final List<Object> handles = new CopyOnWriteArrayList<>();

    /**
     * Installs the backend (the app does so by reflection at start): the listeners and observers recorded
     * while there was none are handed to it, and later calls go to it.
     */
    private static synchronized void setApmDelegate(RegistryBackend backend) {
        // The replay runs before the lists are cleared and before delegate is set, so a listener
        // still pending at install time reaches the backend.
        for (Listeners.Listener listener : activeListeners) {
            backend.addListener(listener);
        }
        for (Observer observer : activeObservers) {
            backend.addObserver(observer);
        }
        activeListeners.clear();
        inactiveListeners.clear();
        activeObservers.clear();
        inactiveObservers.clear();
        delegate = backend;
    }

    public static Config2 getConfig() {
        RegistryBackend delegate = ListenerRegistry.delegate;
        return delegate != null ? delegate.getConfig() : Config2.DEFAULT;
    }

    public static void addListener(Listeners.Listener listener) {
        RegistryBackend delegate = ListenerRegistry.delegate;
        if (delegate != null) {
            delegate.addListener(listener);
            return;
        }

        // No backend yet: remember the listener until one is installed
        synchronized (ListenerRegistry.class) {
            // Re-read under the lock, because setApmDelegate may have replayed and cleared the
            // lists since the unlocked read, and adding now would leave this listener unreplayed.
            delegate = ListenerRegistry.delegate;
            if (delegate != null) {
                delegate.addListener(listener);
                return;
            }
            activeListeners.add(listener);
            // CopyOnWriteArrayList.remove drops only the first equal entry, so a listener added
            // twice is still listed once after one removeListener.
            inactiveListeners.remove(listener);
        }
    }

    public static void addObserver(Observer observer) {
        RegistryBackend delegate = ListenerRegistry.delegate;
        if (delegate != null) {
            delegate.addObserver(observer);
            return;
        }

        synchronized (ListenerRegistry.class) {
            activeObservers.add(observer);
            inactiveObservers.remove(observer);
        }
    }

    public static void removeListener(Listeners.Listener listener) {
        RegistryBackend delegate = ListenerRegistry.delegate;
        if (delegate != null) {
            delegate.removeListener(listener);
            return;
        }

        synchronized (ListenerRegistry.class) {
            // Only activeListeners is replayed, so taking the listener out of it keeps a removed
            // listener from ever reaching the backend.
            inactiveListeners.add(listener);
            activeListeners.remove(listener);
        }
    }
}
