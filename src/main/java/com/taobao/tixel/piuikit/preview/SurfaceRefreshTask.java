package com.taobao.tixel.piuikit.preview;

import kotlin.Metadata;

@Metadata
final class SurfaceRefreshTask implements Runnable {
    final MarvelView$mSurfaceContainer$1 container;

    SurfaceRefreshTask(MarvelView$mSurfaceContainer$1 marvelView$mSurfaceContainer$1) {
        this.container = marvelView$mSurfaceContainer$1;
    }

    /**
     * Reads the ratio again on each run, so the value current at execution time is applied.
     */
    public final void run() {
        this.container.marvelView.setAspectRatio(MarvelView.getRatio(container.marvelView));
    }
}
