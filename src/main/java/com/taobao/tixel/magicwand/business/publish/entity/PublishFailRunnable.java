/*
 * Shows the guess-apply failure toast with the host's context, then reports false through the
 * host's callback, so the toast always comes before the callback runs.
 */
package com.taobao.tixel.magicwand.business.publish.entity;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.util.ToastUtils;

@kotlin.Metadata
final class PublishFailRunnable implements Runnable {
    final GuessPermCallback host;

    PublishFailRunnable(GuessPermCallback guessPermCallback) {
        this.host = guessPermCallback;
    }

    @Override
    public final void run() {
        ToastUtils.toastShow(this.host.context, R.string.publish_guess_apply_fail);
        this.host.callback.invoke(false);
    }
}
