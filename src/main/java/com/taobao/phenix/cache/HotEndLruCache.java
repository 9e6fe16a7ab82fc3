package com.taobao.phenix.cache;

import android.util.Log;

import com.taobao.g.cache.Preconditions;
import com.taobao.phenix.util.PhenixLog;

import java.util.HashMap;

/**
 * LruCache for memory cache used by Phenix
 * <p> difference from android.support.v4.util.LruCache is the hot area to support pre-evicted.
 * <p>
 *
 * Data structure:<br>
 * - Circular linked list, hotHead point to the most recently element, hotHead.next point to the least recently one<br>
 * - Update the the hotHead, when an new element streams in;<br>
 * - Move the coldHead forward when the hot limit is broken, when an new element streams in<br>
 * - Pick up hotHead.next for pruning oldest one, when prune action is taken<br>
 */

public class HotEndLruCache<K, V> implements Cache2<K, V> {


    private HashMap<K, CacheEntry<K, V>> entryMap;
    private CacheEntry<K,V> hotHead;
    private CacheEntry<K,V> coldHead;
    // limit of the hot area, within capacity
    private int hotLimit;

    // the total size of LRU cache
    private int capacity;
    // the total size of all elements
    private int totalSize;
    // the total size of all elements in hot area
    private int hotSize;

    // the limit size of pre-evicted area size, lower than capacity
    private int maxPreEvictedSize;
    // the total size of all pre-evicted elements
    private int preEvictedSize;

    // the total hits
    private int hits;
    // the total misses
    private int misses;
    // the total evicts
    private int evicts;

    /**
     * pruneIfNeeded rescans only when forced or when totalSize grew past this value.
     */
    private int lastPrunedSize;

    /**
     * resize runs before entryMap exists; this works only because trimToSize returns at once while
     * totalSize is 0.
     */
    public HotEndLruCache(int capacity, float hotRatio) {
        resize(capacity, hotRatio);
        entryMap = new HashMap<K, CacheEntry<K, V>>();
    }
    
    private void validatePreEvictedSize() {
        Preconditions.checkArgument(maxPreEvictedSize < capacity, 
                "MAX_PRE_EVICTED_SIZE(" + maxPreEvictedSize + ") must lower than MAX_LIMIT_SIZE(" + capacity + ")");
    }

    /**
     * Removal callbacks run after the lock is released.
     */
    protected V doRemove(K key, boolean evict) {

        CacheEntry<K, V> entry = null;

        synchronized (this) {
            entry = entryMap.remove(key);
            if (entry != null) {
                // -1 marks the entry as removed; get restarts a negative level at 1.
                entry.accessLevel = -1;
                if (entry.next != null) {
                    unlinkEntry(entry);
                }
            }
        }

        if (entry != null) {
            entryRemoved(false, entry, evict);
            return entry.value;
        }

        return null;
    }

    private void removeEntrySize(CacheEntry<K, V> entry) {
        if (entry != null) {
            totalSize -= entry.size;
            if (!entry.cold) {
                hotSize -= entry.size;
            }
        }
    }

    protected void onEntryEvicted(boolean replaced, K key, V value) {}

    /**
     * updateHotSize counts a brand-new entry; otherwise size is added only when the entry comes
     * back from the cold area.
     */
    private void setHead(CacheEntry<K, V> newHead, boolean updateHotSize) {
        this.hotHead = newHead;
        if(newHead != null) {
            // newHead is newly placed object in hot area
            if(updateHotSize || newHead.cold) {
                hotSize += newHead.size; // increase hot size
            }
            newHead.cold = false;
        }
    }

    private void entryRemoved(boolean putting, CacheEntry<K, V> entry, boolean evict) {
        updateEntryFlag(entry, false, evict, true);
        onEntryEvicted(putting, entry.key, entry.value);
    }

    private void addEntrySize(CacheEntry<K, V> entry) {
        if (entry != null) {
            totalSize += entry.size;
        }
    }

    /**
     * Returns false when the cold head would coincide with the hot head; that entry then stays
     * flagged hot. increaseHot skips the hot-size decrement for an entry never counted as hot.
     */
    private boolean setColdHead(CacheEntry<K, V> newColdHead, boolean increaseHot) {
        this.coldHead = newColdHead;
        if(newColdHead != null) {
            if(hotHead == newColdHead) { // non-validate, cold and hot point to same object
                return false;
            }
            // newColdHead will be placed into cold area from hot area
            if(!increaseHot && !newColdHead.cold) {
                hotSize -= newColdHead.size; // decrease hot size
            }
            newColdHead.cold = true;
            return true;
        }
        return false;
    }

    /**
     * A one-entry ring clears both heads. Otherwise a head pointing at the entry steps back to its
     * prev.
     */
    private void unlinkEntry(CacheEntry<K, V> entry) {
        if (entry.prev == entry) {
            resetHead(null);
            resetColdHead(null);
        } else {
            entry.prev.next = entry.next;
            entry.next.prev = entry.prev;
            if (hotHead == entry) {
                resetHead(entry.prev);
            }
            if (coldHead == entry) {
                resetColdHead(entry.prev);
            }
        }
        removeEntrySize(entry);
    }

    /**
     * preEvictedSize is the summed size of flagged entries. The callback runs unlocked, only on a
     * real change with evict set.
     */
    private void updateEntryFlag(CacheEntry<K, V> entry, boolean preEvicted, boolean evict, boolean remove) {
        boolean preEvictedChanged = false;
        synchronized (this) {
            preEvictedChanged = (preEvicted != entry.preEvicted);

            if (preEvictedChanged) {
                entry.preEvicted = preEvicted;
                if (preEvicted) {
                    preEvictedSize += entry.size;
                } else {
                    preEvictedSize -= entry.size;
                }
            }
        }

        if (preEvictedChanged && evict) {
            onEntryUpdated(preEvicted, entry.key, entry.value, remove);
        }
    }

    // hot --- cold
    private synchronized void pruneIfNeeded(boolean forceRemove) {
        if(hotHead == null) {
            return;
        }
        if (forceRemove || totalSize > lastPrunedSize) {
            CacheEntry<K, V> current = hotHead.next;
            CacheEntry<K, V> begin = current;
            do {
                if (preEvictedSize >= maxPreEvictedSize) {
                    break;
                }
                if(current.accessLevel < 2 ) {
                    updateEntryFlag(current, true, true, false);
                }
                current = current.next;
            } while (current != begin); // current = begin means remove the last, exit
            lastPrunedSize = totalSize;
        }
    }

    // insert into hot header
    private void insertEntry(CacheEntry<K, V> entry) {
        if(hotHead != null) {
            entry.linkWith(hotHead);
        } else {
            entry.next = entry;
            entry.prev = entry;
        }

        // If the cold head equals the hot head, that entry was still counted as hot, so its size
        // is subtracted below.
        boolean wasValidate = coldHead == hotHead;

        setHead(entry, true);

        if(hotSize > hotLimit) { //hot overflow
            if(coldHead != null) { //replace old coldHead
                if(wasValidate && coldHead.next != coldHead) { // replace new coldHead
                    hotSize -= coldHead.size; // decrease hot size
                    coldHead.cold = true;
                }
                resetColdHead(coldHead.next);
            }
        }
    }

    // insert into cold header
    private void insertIntoCold(CacheEntry<K, V> entry) {
        if(coldHead != null) { // replace coldHead, not size update
            entry.linkWith(coldHead);
        }
        setColdHead(entry, true);
    }

    private void resetHead(CacheEntry<K, V> newHead) {
        setHead(newHead, false);
    }
    
    private boolean resetColdHead(CacheEntry<K, V> newColdHead) {
        return setColdHead(newColdHead, false);
    }

    // value updated event
    protected void onEntryUpdated(boolean putting, K key, V value, boolean evict) {}

    @Override
    public boolean put(int accessLevel, K key, V value) {
        if (key == null || value == null) {
            return false;
        }

        CacheEntry<K, V> entry = new CacheEntry<K, V>(key, value, getSize(value));
        // level 34 starts the entry at access level 2, which keeps it out of pre-eviction
        if(accessLevel == 34){
            entry.accessLevel = 2;
        }
        int size = entry.size;
        // Oversized values are refused; trimming to capacity - size below then leaves exactly
        // enough room.
        if (size > capacity) {
            return false;
        }

        CacheEntry<K, V> replaced;
        synchronized (this) {
            replaced = entryMap.put(key, entry);
            if (replaced != null) {
                int oldAccessLevel = replaced.accessLevel; // remember old accessLevel
                if (replaced.next != null) {
                    unlinkEntry(replaced);
                }
                // The replacement inherits the old level plus one, so a re-put counts as another
                // access.
                entry.accessLevel = oldAccessLevel + 1;
            }
        }

        if (replaced != null) {
            entryRemoved(true, replaced, true);
        }

        // True only if something was evicted; the entry then enters at the cold head and pruning
        // is forced.
        boolean insertToHot = trimToSize(capacity - size);

        synchronized (this) {
            if (entryMap.get(key) != entry) {
                // superseded before linking, so it stays out of the ring
            } else if(hotHead == null || coldHead == null || !insertToHot ) {  // insert into hot header
                insertEntry(entry); // no split header
                addEntrySize(entry);
                // The cold area starts at the oldest entry once totalSize first exceeds hotLimit.
                if(coldHead == null && totalSize > hotLimit) {
                    resetColdHead(hotHead.next);
                }

            } else {                // insert into cold header
                insertIntoCold(entry);
                addEntrySize(entry);
            }
        }

        pruneIfNeeded(insertToHot);
        return true;
    }

    @Override
    public final synchronized float getHotRatio() {
        // Reflects the clamped limit. Example: maxSize 10 with ratio 0.05 gives hotLimit 1, so
        // this returns 0.1.
        return ((float) hotLimit / capacity);
    }

    protected final synchronized int getMaxPreEvictedSize() {
        return maxPreEvictedSize;
    }

    @Override
    public void resize(int maxSize, float hotRatio) {
        // maxSize >= 2 leaves at least one unit each for hot and cold. Example: maxSize 2 with
        // ratio 0.9 clamps hotLimit to 1.
        if (maxSize < 2 || hotRatio < 0 || hotRatio >= 1) {
            throw new RuntimeException("HotEndLruCache size parameters error");
        }

        synchronized (this) {
            capacity = maxSize;
            hotLimit = (int)(maxSize * hotRatio);

            if (hotLimit < 1) {
                hotLimit = 1;
            } else if (maxSize - hotLimit < 1) {
                hotLimit = maxSize - 1;
            }
        }

        // Throws after capacity and hotLimit are already updated.
        validatePreEvictedSize();

        trimToSize(capacity);
    }

    @Override
    public synchronized void clear() {
        entryMap.clear();
        resetHead(null);
        resetColdHead(null);
        totalSize = 0;
        hotSize = 0;
        preEvictedSize = 0;
        lastPrunedSize = 0;
    }

    public final synchronized boolean contains(K key) {
        return entryMap.containsKey(key);
    }

    @Override
    public final boolean trimToSize(int maxSize) {
        CacheEntry<K, V> toBeDeleted = null;
        while(true) {
            synchronized (this) {
                if (totalSize <= maxSize) {
                    return toBeDeleted != null; // true if any entry has been evicted
                }
                // Second chance: an entry at level 2 or above drops to 1 and rotates to hotHead.
                // The loop ends because each pass lowers a level.
                while(hotHead.next.accessLevel >= 2 ) {
                    hotHead.next.accessLevel = 1;
                    resetHead(hotHead.next); // loop forth
                    while(hotLimit > 0 && hotSize > hotLimit) {
                        if(!resetColdHead(coldHead.next)) { // loop back
                            break;
                        }
                    }
                }
                toBeDeleted = hotHead.next;
                entryMap.remove(toBeDeleted.key);
                unlinkEntry(toBeDeleted);
                evicts++;
            }
            entryRemoved(false, toBeDeleted, true);
        }
    }

    public synchronized void setMaxPreEvictedSize(int s) {

        // A value not below capacity is stored before validation throws.
        maxPreEvictedSize = s;

        validatePreEvictedSize();

        pruneIfNeeded(true);
    }

    @Override
    public V get(K key) {
        CacheEntry<K, V> entry = null;
        synchronized (this) {
            entry = entryMap.get(key);
            if(entry != null) {
                // An access also clears the pre-evicted flag below.
                entry.accessLevel = entry.accessLevel < 0 ? 1 : (entry.accessLevel + 1);
                hits++;
            } else {
                misses++;
            }
        }

        if(entry != null) {
            updateEntryFlag(entry, false, true, false);
            return entry.value;
        } else {
            return null;
        }
    }

    /**
     * By default each entry weighs 1, so capacity counts entries.
     */
    protected int getSize(V value) {
        return 1;
    }

    @Override
    public final synchronized int maxSize() {
        return capacity;
    }

    public void logStats(String tag) {
        if (PhenixLog.isLoggable(Log.DEBUG)) {
            PhenixLog.d(tag, "%K(%K)/%K, pre-evicted:%K/%K, rate:%.1f%%, count:%d, hits:%d, misses:%d, evicts:%d", totalSize, hotSize,
                    capacity, preEvictedSize, maxPreEvictedSize, hits * 100f / (hits + misses) , getEntryCount(), hits, misses, evicts);
        }
    }

    @Override
    public final V remove(K key) {
        return doRemove(key, true);
    }

    @Override
    public final synchronized int size() {
        return totalSize;
    }

    public final synchronized int getEntryCount() {
        return entryMap.size();
    }
}
