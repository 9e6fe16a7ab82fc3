// Stand-in for outside code: data binding runtime, written from its callers.
package androidx.databinding;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** An ArrayList that tells its callbacks about each change. */
public class ObservableArrayList<T> extends ArrayList<T> implements ObservableList<T> {
    /**
     * No lock guards the callback list here, unlike androidx, whose registry synchronizes add,
     * remove and notify.
     */
    private transient List<OnListChangedCallback> callbacks = new ArrayList<>();

    @Override
    public void addOnListChangedCallback(OnListChangedCallback callback) {
        if (!callbacks.contains(callback)) callbacks.add(callback);
    }

    @Override
    public void removeOnListChangedCallback(OnListChangedCallback callback) {
        callbacks.remove(callback);
    }

    @SuppressWarnings("unchecked")
    private void inserted(int start, int count) {
        // Walking a copy means a callback removed by an earlier one mid-notification still gets
        // this call; androidx skips it.
        for (OnListChangedCallback c : new ArrayList<>(callbacks)) c.onItemRangeInserted(this, start, count);
    }

    @SuppressWarnings("unchecked")
    private void removed(int start, int count) {
        for (OnListChangedCallback c : new ArrayList<>(callbacks)) c.onItemRangeRemoved(this, start, count);
    }

    @SuppressWarnings("unchecked")
    private void changed(int start, int count) {
        for (OnListChangedCallback c : new ArrayList<>(callbacks)) c.onItemRangeChanged(this, start, count);
    }

    @Override
    public boolean add(T object) {
        super.add(object);
        inserted(size() - 1, 1);
        return true;
    }

    @Override
    public void add(int index, T object) {
        super.add(index, object);
        inserted(index, 1);
    }

    @Override
    public boolean addAll(Collection<? extends T> collection) {
        int old = size();
        boolean added = super.addAll(collection);
        if (added) inserted(old, size() - old);
        return added;
    }

    @Override
    public boolean addAll(int index, Collection<? extends T> collection) {
        boolean added = super.addAll(index, collection);
        if (added) inserted(index, collection.size());
        return added;
    }

    @Override
    public void clear() {
        int old = size();
        super.clear();
        if (old != 0) removed(0, old);
    }

    @Override
    public T remove(int index) {
        T val = super.remove(index);
        removed(index, 1);
        return val;
    }

    @Override
    public boolean remove(Object object) {
        int index = indexOf(object);
        if (index >= 0) {
            remove(index);
            return true;
        }
        return false;
    }

    @Override
    public T set(int index, T object) {
        T val = super.set(index, object);
        changed(index, 1);
        return val;
    }

    @Override
    protected void removeRange(int fromIndex, int toIndex) {
        super.removeRange(fromIndex, toIndex);
        removed(fromIndex, toIndex - fromIndex);
    }
}
