/*
 * When the Marvel player reports it is prepared, posts a PrepareTaskRunnable through ThreadUtils
 * so playback is started from that task instead of inside the callback.
 */
package com.taobao.tixel.magicwand.business.cut;

import com.alibaba.marvel.java.OnPrepareListener;
import com.taobao.tixel.util.thread.ThreadUtils;

final class PrepareListener implements OnPrepareListener {
    final CutVideoEditPresenter presenter;

    PrepareListener(final CutVideoEditPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onPrepared() {
        ThreadUtils.post(2, new PrepareTaskRunnable(this));
    }
}
