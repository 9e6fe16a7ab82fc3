/*
 * Runnable that sets the held MarvelView's aspect ratio to the value read through
 * MarvelView.getRatio.
 */
package com.taobao.tixel.piuikit.preview;

import kotlin.Metadata;

@Metadata
final class SurfaceRefreshTask implements Runnable {
    final MarvelView marvelView;

    SurfaceRefreshTask(MarvelView marvelView) {
        this.marvelView = marvelView;
    }

    public final void run() {
        this.marvelView.setAspectRatio(MarvelView.getRatio(marvelView));
    }
}
