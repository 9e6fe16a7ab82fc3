/*
 * Process-wide store of list requests in progress, keyed by the source's hashCode, which callers
 * then use as the request id. add keeps a copy of the loaded items together with a position and a
 * callback. getItems hands back a fresh copy, and loadMore, release and remove act on the stored
 * source. Lookups for an unknown id return null or 0, or do nothing.
 */
package com.taobao.tixel.magicwand.business.main.requestcache;

import android.util.SparseArray;

import com.taobao.tixel.magicwand.common.network.ListState;

import java.util.List;

public class RequestCache {
    private SparseArray<PendingRequest> pending = new SparseArray<>();

    /**
     * The holder class is initialised on the first call, so the single instance is created lazily
     * and only once.
     */
    public static RequestCache getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static RequestCache instance = new RequestCache();
    }

    public class PendingRequest<T> {
        public ListSource<T> source;
        public List<T> cachedItems;//source的拷贝
        /**
         * Position supplied by the caller; getPos returns 0 when no entry exists.
         */
        public int pos;
        public ListState callback;
    }

    public interface ListSource<T> {
        List<T> createList();

        void load(int refreshMode, List<T> collector, ListState callback);

        void clear();
    }

    public void remove(ListSource source) {
        pending.remove(source.hashCode());
    }

    /**
     * A second add for a source with the same hashCode replaces the first entry. The items are
     * copied into a list from source.createList, so later changes to items do not reach the cache.
     */
    public <T> void add(ListSource<T> source, List<T> items, int pos, ListState callback) {
        List<T> cachedItems = source.createList();
        cachedItems.addAll(items);

        PendingRequest pendingRequest = new PendingRequest<T>();
        pendingRequest.source = source;
        pendingRequest.cachedItems = cachedItems;
        pendingRequest.pos = pos;
        pendingRequest.callback = callback;
        pending.put(source.hashCode(), pendingRequest);
    }

    public <T> List<T> getItems(int requestId) {
        PendingRequest pendingRequest = pending.get(requestId);
        if (pendingRequest == null) {
            return null;
        }
        // Each call returns a new list, so callers may change it without touching the stored copy.
        List<T> items = pendingRequest.source.createList();
        items.addAll(pendingRequest.cachedItems);
        return items;
    }

    public int getPos(int requestId) {
        PendingRequest pendingRequest = pending.get(requestId);
        if (pendingRequest == null) {
            return 0;
        }
        return pendingRequest.pos;
    }

    public ListState getCallback(int requestId) {
        PendingRequest pendingRequest = pending.get(requestId);
        if (pendingRequest == null) {
            return null;
        }
        return pendingRequest.callback;
    }

    /**
     * Only calls clear on the source. The entry stays cached until remove is called.
     */
    public void release(int requestId) {
        PendingRequest pendingRequest = pending.get(requestId);
        if (pendingRequest == null) {
            return;
        }
        pendingRequest.source.clear();
    }

    public <T> void loadMore(int requestId, int refreshMode, List<T> items, ListState callback) {
        PendingRequest pendingRequest = pending.get(requestId);
        if (pendingRequest == null) {
            return;
        }
        // items is the collector that the source fills; with no entry for the id, the callback is
        // never called.
        pendingRequest.source.load(refreshMode, items, callback);
    }
}
