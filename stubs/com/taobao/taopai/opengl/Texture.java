// Stand-in for the GL layer (GL is a device here): a texture object name, its target and the sampler state last applied to it.
package com.taobao.taopai.opengl;

import com.taobao.taopai.ref.AtomicRefCounted;

public class Texture {
    /**
     * Frees a texture whose last reference is gone; with no GL device here the name is just
     * cleared.
     */
    public static final AtomicRefCounted.Recycler<Texture> RECYCLER = (value, ref) -> {
        Texture texture = value.get();
        if (texture != null) {
            texture.id = 0;
        }
    };

    public int id;
    public int target;
    public Sampler sampler;
}
