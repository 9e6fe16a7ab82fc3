/*
 * Wraps an animation as a memory-cache entry. createDrawable builds an AnimatedCacheDrawable
 * around the stored animation, and getSize reports the animation's byte size.
 */
package com.taobao.phenix.cache.memory;

import android.content.res.Resources;

import com.taobao.pexode.animate.a;
import com.taobao.phenix.animate.AnimatedCacheDrawable;

public class AnimatedDrawableCache extends BaseDrawableCache {
    final a animation;

    public AnimatedDrawableCache(a animation, String key, String url, int containerWidth, int containerHeight) {
        super(key, url, containerWidth, containerHeight);
        this.animation = animation;
    }

    @Override
    protected CacheDrawable createDrawable(String key, String url, int width, int height, boolean decoded, Resources resources) {
        // The decoded and resources arguments are ignored, and every drawable built here gets the
        // same animation instance.
        return new AnimatedCacheDrawable(key, url, width, height, animation);
    }

    @Override
    public int getSize() {
        // A null animation counts as zero bytes.
        return animation == null ? 0 : animation.getSizeInBytes();
    }
}
