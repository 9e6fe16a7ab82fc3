/*
 * Frame-update listener that ignores every frame; use the shared INSTANCE instead of creating new
 * ones.
 */
package com.taobao.tixel.pibusiness.edit.header;

import com.alibaba.marvel.java.OnFrameUpdateListener;

final class NoOpFrameUpdateListener implements OnFrameUpdateListener {
    public static final NoOpFrameUpdateListener INSTANCE = new NoOpFrameUpdateListener();

    @Override
    public final void onFrameUpdate() {
    }
}
