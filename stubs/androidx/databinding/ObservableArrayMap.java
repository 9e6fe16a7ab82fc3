// Stand-in for outside code: data binding runtime, written from its callers.
package androidx.databinding;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/** A map that tells its callbacks about each changed key. */
public class ObservableArrayMap<K, V> extends LinkedHashMap<K, V> implements ObservableMap<K, V> {
    /**
     * Keys iterate in insertion order since this stub extends LinkedHashMap; the library class
     * extends ArrayMap, which orders keys by hash code.
     */
    private transient List<OnMapChangedCallback<? extends ObservableMap<K, V>, K, V>> callbacks = new ArrayList<>();

    @Override
    public void addOnMapChangedCallback(OnMapChangedCallback<? extends ObservableMap<K, V>, K, V> callback) {
        if (!callbacks.contains(callback)) callbacks.add(callback);
    }

    @Override
    public void removeOnMapChangedCallback(OnMapChangedCallback<? extends ObservableMap<K, V>, K, V> callback) {
        callbacks.remove(callback);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void changed(Object key) {
        for (OnMapChangedCallback c : new ArrayList<>(callbacks)) c.onMapChanged(this, key);
    }

    @Override
    public V put(K key, V value) {
        V old = super.put(key, value);
        changed(key);
        return old;
    }

    @Override
    public V remove(Object key) {
        boolean had = containsKey(key);
        V old = super.remove(key);
        if (had) changed(key);
        return old;
    }

    @Override
    public void clear() {
        boolean had = !isEmpty();
        super.clear();
        if (had) changed(null);
    }
}
