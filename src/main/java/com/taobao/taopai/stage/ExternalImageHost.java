/*
 * Presents one externally owned texture as a device image that the host can acquire again and
 * again. The texture object is created once and set from outside through set. The constructor
 * takes its own reference on it, and the recycle callback only logs a warning instead of freeing
 * anything.
 */
package com.taobao.taopai.stage;

import com.taobao.taopai.opengl.Texture;
import com.taobao.taopai.ref.AtomicRefCounted;
import com.taobao.tixel.log.Logger;

public class ExternalImageHost extends DeviceImageHost
{
    private static final String TAG = "ExternalImageHost";

    private final AtomicRefCounted<Texture> image;

    public ExternalImageHost()
    {
        image = new AtomicRefCounted<>(new Texture(), this::onRecycle);
        image.addRef();
        state = 1;
    }

    private void onRecycle(AtomicRefCounted<Texture> image, int refCount) {
        Logger.warn(TAG, "bogus recycle attempt");
    }

    @Override
    public AtomicRefCounted<Texture> acquireImage() {
        return image.addRef();
    }

    public void set(int target, int id, float[] matrix) {
        final Texture instance = image.get();
        instance.id = id;
        instance.target = target;
        // Cleared so that a sampler from an earlier texture does not stay attached to the newly
        // set one.
        instance.sampler = null;
        // Copies exactly this.matrix.length values, so the caller's array must be at least that
        // long.
        System.arraycopy(matrix, 0, this.matrix, 0, this.matrix.length);
    }

    @Override
    public void setImageSize(int width, int height) {
    }
}
