/*
 * Bounded cache that keeps entries in a circular doubly linked ring indexed by a HashMap, with
 * hotHead and coldHead marking two positions in the ring. A per-entry frequency gives reused
 * entries a second chance before eviction. put links a new entry at the hot head, or before the
 * cold head once room had to be made, after trimming by evicting the entry after hotHead until
 * totalSize fits. Map and ring changes happen under the instance lock, and the removal and flag
 * hooks run outside it except when called from rebalance.
 */
package com.taobao.alivfssdk.cache;

import java.util.HashMap;

/**
 * Size-bounded LRU cache whose entries form a circular list split into a hot and a cold region.
 */
public class HotEndLruCache<K, V> implements Cache2<K, V> {

    private int maxSize;
    /**
     * Sum of the sizes of entries whose hot flag is set, kept by setHot.
     */
    private int hotSize;
    /**
     * Sums the sizes of linked entries whose cold flag is false: setHead adds an entry when it
     * clears the flag, and setColdHead and subtractEntrySize take it away.
     */
    private int coldSize;
    private int totalSize;
    /**
     * Bound on coldSize; once it is exceeded, coldHead advances along the ring, marking entries
     * cold.
     */
    private int hotLimit;
    private final HashMap<K, CacheEntry2<K, V>> entryMap;

    private CacheEntry2<K, V> hotHead;
    private CacheEntry2<K, V> coldHead;
    /**
     * totalSize at the last rebalance; an unforced rebalance runs only when totalSize has grown
     * past it.
     */
    private int lastTrimSize;
    private int trimTarget;

    private int hitCount;
    private int missCount;
    private int evictionCount;

    public HotEndLruCache(int maxSize, float hotRatio) {
        configure(maxSize, hotRatio);
        entryMap = new HashMap<>();
    }

    private void subtractEntrySize(CacheEntry2<K, V> entry) {
        if (entry != null) {
            totalSize -= entry.size;
            if (!entry.cold) {
                coldSize -= entry.size;
            }
        }
    }

    private void addEntrySize(CacheEntry2<K, V> entry) {
        if (entry != null) {
            totalSize += entry.size;
        }
    }

    /**
     * Makes entry the hot head and clears its cold flag, adding its size to coldSize only if it is
     * new or was cold, so an already counted entry is never added twice.
     */
    private void setHead(CacheEntry2<K, V> entry, boolean isNew) {
        if (entry != null) {
            if (isNew || entry.cold) {
                coldSize += entry.size;
            }
            entry.cold = false;
        }
        hotHead = entry;
    }

    /**
     * Moves coldHead to entry and marks it cold unless entry is also hotHead; it returns false in
     * that case, which stops the advancing loop in trimToSize.
     */
    private boolean setColdHead(CacheEntry2<K, V> entry, boolean isNew) {
        coldHead = entry;
        if (entry != null && hotHead != entry) {
            if (!isNew && !entry.cold) {
                coldSize -= entry.size;
            }
            entry.cold = true;
            return true;
        }
        return false;
    }

    private void updateHead(CacheEntry2<K, V> entry) {
        setHead(entry, false);
    }

    private boolean updateColdHead(CacheEntry2<K, V> entry) {
        return setColdHead(entry, false);
    }

    /**
     * Updates the hot flag and hotSize under the lock, but fires onEntryFlagChanged after
     * releasing it, and only when the flag actually flipped and internal is true.
     */
    private void setHot(boolean hot, CacheEntry2<K, V> entry, boolean internal) {
        boolean changed = false;
        synchronized (this) {
            if (changed = hot != entry.hot) {
                entry.hot = hot;
                if (hot) {
                    hotSize += entry.size;
                } else {
                    hotSize -= entry.size;
                }
            }
        }
        if (changed && internal) {
            onEntryFlagChanged(hot, entry.key, entry.value);
        }
    }

    private void onResize() {

    }

    /**
     * Shrinking maxSize evicts at once through the trimToSize call at the end.
     */
    public void configure(int maxSize, float hotRatio) {
        // maxSize below 2 would leave the range 1..maxSize-1 for hotLimit empty; hotRatio must lie
        // in [0, 1).
        if (maxSize < 2 || hotRatio < 0 || hotRatio >= 1) {
            throw new RuntimeException("HotEndLruCache size parameters error");
        }
        synchronized (this) {
            this.maxSize = maxSize;
            // Truncated, then clamped to 1..maxSize-1: maxSize 10 with ratio 0.25 gives 2, while
            // ratio 0.05 gives 0, which becomes 1.
            hotLimit = (int) (maxSize * hotRatio);
            if (hotLimit < 1) {
                hotLimit = 1;
            } else if (maxSize - hotLimit < 1) {
                hotLimit = maxSize - 1;
            }
        }
        onResize();
        trimToSize(this.maxSize);
    }

    /**
     * Hook called after an entry leaves the cache; evicted is true for replacement or trimming and
     * false for remove.
     */
    protected void onEntryRemoved(boolean evicted, K key, V oldValue) {
    }

    /**
     * Hook for hot flag flips; the boolean carries the new hot value.
     */
    protected void onEntryFlagChanged(boolean cold2hot, K key, V value) {
    }

    @Override
    public V get(K key) {
        CacheEntry2<K, V> entry = null;
        synchronized (this) {
            entry = entryMap.get(key);
            if (entry != null) {
                // A negative frequency is the removal mark set by removeInternal; a hit restarts
                // counting at 1 instead of 0.
                if (entry.frequency < 0) {
                    entry.frequency = 1;
                } else {
                    entry.frequency++;
                }
                hitCount++;
            } else {
                missCount++;
            }
        }
        if (entry != null) {
            // A hit clears the hot flag, taking the entry's size back out of hotSize.
            setHot(false, entry, true);
            return entry.value;
        }
        return null;
    }

    /**
     * Each value weighs 1 by default, which makes maxSize an entry count; subclasses can return
     * real sizes.
     */
    protected int getSize(V value) {
        return 1;
    }

    @Override
    public boolean put(K key, V value) {
        return putInternal(17, key, value);
    }

    public boolean putInternal(int num, K key, V value) {
        if (key == null || value == null) {
            return false;
        }
        CacheEntry2<K, V> entry = new CacheEntry2<K, V>(key, value, getSize(value));
        // Only num 34 presets frequency to 2, so the entry survives its first pass of the
        // second-chance loop in trimToSize.
        if (num == 34) {
            entry.frequency = 2;
        }
        // An entry larger than the whole cache is refused rather than evicting everything.
        if (entry.size > maxSize) {
            return false;
        }
        CacheEntry2<K, V> old = null;
        synchronized (this) {
            // Replacing a key carries the old count forward plus one (old frequency 1 gives the
            // new entry 2); the old entry is unlinked only if it is in the ring, that is, if next
            // is not null.
            old = entryMap.put(key, entry);
            if (old != null) {
                int f = old.frequency;
                if (old.next != null) {
                    unlinkEntry(old);
                }
                entry.frequency = f + 1;
            }
        }
        if (old != null) {
            // Outside the lock, the replaced entry loses its hot flag and is reported to
            // onEntryRemoved as evicted.
            removeEntry(true, old, true);
        }
        // Makes room before linking; isFull is true when at least one entry had to be evicted.
        boolean isFull = trimToSize(maxSize - entry.size);
        synchronized (this) {
            // Another put or remove for the same key may have run while the lock was released.
            if (entryMap.get(key) != entry) {
                // superseded before linking, so it stays out of the ring
            } else if (hotHead != null && coldHead != null && isFull) {
                // When room had to be made and both heads exist, the new entry becomes the cold
                // head instead of the hot head.
                insertCold(entry);
                addEntrySize(entry);
            } else {
                insertHead(entry);
                addEntrySize(entry);
                // The first time totalSize passes hotLimit, the cold head is placed at the entry
                // after hotHead.
                if (coldHead == null && totalSize > hotLimit) {
                    updateColdHead(hotHead.next);
                }
            }
        }
        rebalance(isFull);
        return true;
    }

    @Override
    public final V remove(K key) {
        return removeInternal(key, true);
    }

    protected V removeInternal(K key, boolean userMode) {
        CacheEntry2<K, V> old = null;
        synchronized (this) {
            old = entryMap.remove(key);
            if (old != null) {
                // flag delete
                old.frequency = -1;
                if (old.next != null) {
                    unlinkEntry(old);
                }
            }
        }
        if (old != null) {
            // userMode decides whether clearing the hot flag is reported to onEntryFlagChanged;
            // onEntryRemoved fires with evicted false either way.
            removeEntry(false, old, userMode);
            return old.value;
        }
        return null;
    }

    private void removeEntry(boolean evicted, CacheEntry2<K, V> entry, boolean internal) {
        setHot(false, entry, internal);
        onEntryRemoved(evicted, entry.key, entry.value);
    }

    private void unlinkEntry(CacheEntry2<K, V> entry) {
        CacheEntry2<K, V> replacement = null;
        // A sole entry points to itself, so removing it empties both heads.
        if (entry.prev == entry) {
            updateHead(null);
            updateColdHead(replacement);
        } else {
            entry.prev.next = entry.next;
            entry.next.prev = entry.prev;
            // A head that pointed at the removed entry falls back to its predecessor.
            if (hotHead == entry) {
                updateHead(entry.prev);
            }
            if (coldHead == entry) {
                updateColdHead(replacement = entry.prev);
            }
        }
        subtractEntrySize(entry);
    }

    /**
     * The parameter shadows the field, letting put trim to maxSize minus the incoming size; it
     * returns true if this call evicted anything. With entries of size 1, maxSize 3 and three
     * entries, a fourth put trims to 2 and evicts one.
     */
    public final boolean trimToSize(int maxSize) {
        CacheEntry2<K, V> eldest = null;
        while (true) {
            synchronized (this) {
                if (totalSize <= maxSize) {
                    return eldest != null;
                }
                // Second chance: an entry after hotHead with frequency 2 or more is reset to 1 and
                // made the hot head instead of being evicted, while coldHead advances as long as
                // coldSize exceeds hotLimit. Each visited entry drops to 1, so this loop ends
                // within one lap.
                while (hotHead.next.frequency >= 2) {
                    CacheEntry2<K, V> entry = hotHead.next;
                    entry.frequency = 1;
                    updateHead(entry);
                    while (hotLimit > 0 && coldSize > hotLimit) {
                        if (!updateColdHead(coldHead.next)) {
                            break;
                        }
                    }
                }
                // The entry after hotHead is taken out of both map and ring under the lock; its
                // hooks run after the lock is released.
                eldest = hotHead.next;
                entryMap.remove(eldest.key);
                unlinkEntry(eldest);
                evictionCount++;
            }
            removeEntry(true, eldest, true);
        }
    }

    private void insertHead(CacheEntry2<K, V> entry) {
        if (hotHead != null) {
            entry.linkBefore(hotHead);
        } else {
            entry.next = entry;
            entry.prev = entry;
        }
        // If both heads shared one entry, that entry is marked cold and its size taken out of
        // coldSize by hand, because coldHead is about to move past it.
        boolean oco = coldHead == hotHead;
        setHead(entry, true);
        // Advances coldHead by at most one entry per insertion.
        if (coldSize > hotLimit && coldHead != null) {
            if (oco && coldHead.next != coldHead) {
                coldSize -= coldHead.size;
                coldHead.cold = true;
            }
            updateColdHead(coldHead.next);
        }
    }

    private void insertCold(CacheEntry2<K, V> entry) {
        if (coldHead != null) {
            entry.linkBefore(coldHead);
        }
        setColdHead(entry, true);
    }

    /**
     * Walks the ring once from the entry after hotHead, setting the hot flag on entries with
     * frequency below 2 until hotSize reaches trimTarget. It runs holding the lock, so
     * onEntryFlagChanged fires under it here.
     */
    private synchronized void rebalance(boolean force) {
        if (hotHead == null || (!force && totalSize <= lastTrimSize)) {
            return;
        }
        CacheEntry2<K, V> last = hotHead.next;
        CacheEntry2<K, V> cdl = last;
        do {
            if (hotSize < trimTarget) {
                if (cdl.frequency < 2) {
                    setHot(true, cdl, true);
                }
            } else {
                break;
            }
            cdl = cdl.next;
        } while (cdl != last);
        lastTrimSize = totalSize;
    }

    @Override
    public synchronized void clear() {
        entryMap.clear();
        updateHead(null);
        updateColdHead(null);
        totalSize = 0;
        coldSize = 0;
        hotSize = 0;
        lastTrimSize = 0;
    }

}
