/*
 * Typed LruCache for live sessions, with one unit of weight per session so that the limit counts
 * entries. A miss in get() creates the entry through LiveSessionManager.createSession, and each
 * eviction or remove() is reported to its onSessionRemoved. The raw overrides only cast and
 * delegate.
 */
package com.taobao.taobaoavsdk.playercache;

import android.util.LruCache;

@SuppressWarnings("unchecked")
class LiveSessionCache extends LruCache {
    public LiveSessionCache(int maxSize) {
        super(maxSize);
    }

    protected final int entryWeight(String key, PlayerSession value) {
        return 1;
    }

    protected final PlayerSession createSession(String key) {
        return LiveSessionManager.getInstance().createSession(key);
    }

    protected final void onRemoved(boolean evicted, String key,
                                   PlayerSession oldValue, PlayerSession newValue) {
        LiveSessionManager.getInstance().onSessionRemoved(evicted, key,
            oldValue);
    }

    @Override
    protected Object create(Object key) {
        return createSession((String)key);
    }

    @Override
    protected void entryRemoved(boolean evicted, Object key, Object oldValue,
                                Object newValue) {
        onRemoved(evicted, (String)key, (PlayerSession)oldValue,
            (PlayerSession)newValue);
    }

    @Override
    protected int sizeOf(Object key, Object value) {
        return entryWeight((String)key, (PlayerSession)value);
    }
}
