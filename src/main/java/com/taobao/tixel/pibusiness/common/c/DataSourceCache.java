/*
 * Singleton registry of paging loaders, keyed by each loader's hashCode. Each entry also stores a
 * list of items, a position and a PageState callback. Callers register a loader with putLoader and
 * then pass that same hashCode as the id to loadPage, getItems, getPosition, getCallback and
 * releaseLoader. For an unknown id these methods do nothing or return null or 0.
 */
package com.taobao.tixel.pibusiness.common.c;

import android.util.SparseArray;

import com.taobao.tixel.pibusiness.common.network.PageState;

import java.util.List;

public class DataSourceCache {
    /**
     * Keyed by loader.hashCode(), so registering a loader whose hash code matches an existing
     * entry replaces that entry.
     */
    private SparseArray<CacheEntry> entries = new SparseArray<>();

    public static DataSourceCache getInstance() {
        return Holder.instance;
    }

    public <T> void loadPage(int id, int page, List<T> holder, PageState callback) {
        CacheEntry entry = entries.get(id);
        if (entry == null) {
            return;
        }
        entry.loader.load(page, holder, callback);
    }

    public void removeLoader(Loader loader) {
        entries.remove(loader.hashCode());
    }

    /**
     * The stored items list is whatever loader.obtainItems() returns, with every element of source
     * appended to it.
     */
    public <T> void putLoader(Loader loader, List<T> source, int pos, PageState callback) {
        List items = loader.obtainItems();
        items.addAll(source);
        CacheEntry<T> entry = new CacheEntry<>();
        entry.loader = loader;
        entry.items = items;
        entry.pos = pos;
        entry.callback = callback;
        entries.put(loader.hashCode(), entry);
    }

    public <T> List<T> getItems(int id) {
        CacheEntry<T> entry = (CacheEntry<T>) entries.get(id);
        if (entry == null) {
            return null;
        }
        // The caller gets the list returned by a fresh obtainItems() call with the stored items
        // appended, not the stored list itself.
        List<T> dstItems = entry.loader.obtainItems();
        dstItems.addAll(entry.items);
        return dstItems;
    }

    public int getPosition(int id) {
        CacheEntry entry = entries.get(id);
        if (entry == null) {
            return 0;
        }
        return entry.pos;
    }

    /**
     * Only calls release on the loader; the entry stays registered until removeLoader is called.
     */
    public void releaseLoader(int id) {
        CacheEntry<Object> entry = entries.get(id);
        if (entry == null) {
            return;
        }
        entry.loader.release();
    }

    public PageState getCallback(int id) {
        CacheEntry entry = entries.get(id);
        if (entry == null) {
            return null;
        }
        return entry.callback;
    }

    /**
     * Holder idiom: the instance is created the first time getInstance touches this class.
     */
    private static class Holder {
        private static DataSourceCache instance = new DataSourceCache();
    }

    public interface Loader<T> {
        void load(int page, List<T> holder, PageState callback);

        void release();

        List<T> obtainItems();
    }

    public class CacheEntry<T> {
        public Loader<T> loader;
        public List<T> items;
        public int pos;
        public PageState callback;
    }
}
