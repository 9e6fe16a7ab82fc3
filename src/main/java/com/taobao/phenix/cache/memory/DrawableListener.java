package com.taobao.phenix.cache.memory;

/**
 * Told when a releasable cache drawable is detached from its view or released, so the cache can
 * take its bitmap back.
 */
public interface DrawableListener {

    void onDrawableDetached(ReleasableCacheDrawable drawable);

    void onDrawableReleased(ReleasableCacheDrawable drawable);
}
