/*
 * Adapts the raw android.util.LruCache to PlayerSession values keyed by token strings. Each entry
 * weighs one, so the size limit is a count of sessions. A get() that misses builds the entry
 * through InteractiveSessionManager.createSession, and every eviction or explicit remove() is
 * passed to that manager's onSessionRemoved. The raw overrides only cast and forward to the typed
 * final helpers.
 */
package com.taobao.taobaoavsdk.playercache;

import android.util.LruCache;

@SuppressWarnings("unchecked")
class InteractiveSessionCache extends LruCache {
    public InteractiveSessionCache(int maxSize) {
        super(maxSize);
    }

    /**
     * A constant weight of one makes the max size given to the constructor the maximum number of
     * sessions.
     */
    protected final int entryWeight(String key, PlayerSession value) {
        return 1;
    }

    protected final PlayerSession createSession(String key) {
        return InteractiveSessionManager.getInstance().createSession(key);
    }

    protected final void onRemoved(boolean evicted, String key,
                                   PlayerSession oldValue, PlayerSession newValue) {
        InteractiveSessionManager.getInstance().onSessionRemoved(evicted, key, oldValue);
    }

    @Override
    protected void entryRemoved(boolean evicted, Object key, Object oldValue,
                                Object newValue) {
        onRemoved(evicted, (String)key, (PlayerSession)oldValue,
                (PlayerSession)newValue);
    }

    @Override
    protected Object create(Object key) {
        return createSession((String)key);
    }

    @Override
    protected int sizeOf(Object key, Object value) {
        return entryWeight((String)key, (PlayerSession)value);
    }
}
