/*
 * Reacts to the Marvel player's completion callback by posting a CompleteSeekRunnable through
 * ThreadUtils, which rewinds the player to zero and starts playback again.
 */
package com.taobao.tixel.magicwand.business.cut;

import com.alibaba.marvel.java.OnCompleteListener;
import com.taobao.tixel.util.thread.ThreadUtils;

final class CompleteListener implements OnCompleteListener {
    final CutVideoEditPresenter presenter;

    CompleteListener(final CutVideoEditPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onComplete() {
        ThreadUtils.post(2, new CompleteSeekRunnable(this));
    }
}
