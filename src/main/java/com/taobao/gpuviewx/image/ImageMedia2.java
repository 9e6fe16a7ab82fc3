/*
 * Base for image media that holds a size, a 4x4 matrix, int-keyed tags and a validity flag, and
 * notifies a set of listeners. notifyAvailable marks the media valid before notifying,
 * notifyDestroyed marks it invalid, and notifyUpdated leaves the flag alone; recycle clears the
 * flag without notifying anyone. Subclasses supply the texture through getRenderer.
 */
package com.taobao.gpuviewx.image;

import android.util.SparseArray;

import com.taobao.gpuviewx.render.texture.Texture2;

import java.util.HashSet;
import java.util.Iterator;

public abstract class ImageMedia2 {
    private final Size2<Integer> size = new Size2(0, 0);
    public final float[] matrix = new float[16];
    private final HashSet<ImageMedia2.Listener> listeners = new HashSet();
    private final SparseArray<Object> tags = new SparseArray();
    private boolean valid = false;

    /**
     * Because the listeners live in a HashSet, adding one twice still notifies it once per event.
     * A listener added after notifyAvailable hears onImageMediaAvailable at once, outside the
     * lock.
     */
    public final void addListener(ImageMedia2.Listener listener) {
        synchronized(this.listeners) {
            this.listeners.add(listener);
        }

        if (this.isValid()) {
            listener.onImageMediaAvailable(this);
        }

    }

    public void setSize(int width, int height) {
        this.size.width = Integer.valueOf(width);
        this.size.height = Integer.valueOf(height);
    }

    public abstract Texture2 getRenderer();

    /**
     * Returns the live array, not a copy, so writes through it change this media's matrix.
     */
    public final float[] getMatrix() {
        return this.matrix;
    }

    public final void notifyAvailable() {
        this.valid = true;
        // Listeners run while the set is locked and being iterated; one that adds or removes a
        // listener inside its callback makes HashSet throw ConcurrentModificationException.
        synchronized(this.listeners) {
            Iterator iterator = this.listeners.iterator();

            while(iterator.hasNext()) {
                ImageMedia2.Listener listener = (ImageMedia2.Listener)iterator.next();
                listener.onImageMediaAvailable(this);
            }
        }
    }

    protected final void notifyDestroyed() {
        this.valid = false;
        synchronized(this.listeners) {
            Iterator iterator = this.listeners.iterator();

            while(iterator.hasNext()) {
                ImageMedia2.Listener listener = (ImageMedia2.Listener)iterator.next();
                listener.onImageMediaDestroyed(this);
            }
        }
    }

    public final void removeListener(ImageMedia2.Listener listener) {
        synchronized(this.listeners) {
            this.listeners.remove(listener);
        }
    }

    public final void notifyUpdated(boolean textureChanged) {
        synchronized(this.listeners) {
            Iterator iterator = this.listeners.iterator();

            while(iterator.hasNext()) {
                ImageMedia2.Listener listener = (ImageMedia2.Listener)iterator.next();
                listener.onImageMediaUpdated(this, textureChanged);
            }
        }
    }

    public Object getTag(int key) {
        return this.tags.get(key);
    }

    /**
     * Returns the live Size2 that setSize overwrites, so holders see later changes.
     */
    public final Size2<Integer> getSize() {
        return this.size;
    }

    public boolean isValid() {
        return this.valid;
    }

    public void recycle() {
        this.valid = false;
    }

    public void setTag(int key, Object value) {
        this.tags.put(key, value);
    }

    public interface Listener {
        void onImageMediaAvailable(ImageMedia2 media);

        void onImageMediaUpdated(ImageMedia2 media, boolean textureChanged);

        void onImageMediaDestroyed(ImageMedia2 media);
    }
}
