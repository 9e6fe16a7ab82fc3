/*
 * Relays each player progress fraction by posting a ProgressRunnable through ThreadUtils, which
 * turns the fraction into view updates outside the player callback.
 */
package com.taobao.tixel.magicwand.business.cut;

import com.alibaba.marvel.java.OnProgressListener;
import com.taobao.tixel.util.thread.ThreadUtils;

final class ProgressListener implements OnProgressListener {
    final CutVideoEditPresenter presenter;

    ProgressListener(final CutVideoEditPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onProgress(float progress) {
        ThreadUtils.post(2, new ProgressRunnable(this, progress));
    }
}
