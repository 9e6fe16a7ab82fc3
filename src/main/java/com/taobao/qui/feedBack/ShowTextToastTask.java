/*
 * Runnable that postTextToast posts when called off the main thread; it keeps the context,
 * duration and text, and calls showTextToast when run.
 */
package com.taobao.qui.feedBack;

import android.content.Context;

final class ShowTextToastTask implements Runnable {
    final Context context;
    final String text;
    final int duration;

    ShowTextToastTask(Context context, int duration, String text) {
        this.context = context;
        this.duration = duration;
        this.text = text;
    }

    @Override
    public void run() {
        FeedbackToast.showTextToast(context, duration, text);
    }
}
