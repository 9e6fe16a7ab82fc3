/*
 * Carries a feedback toast request to the main thread: it holds the context, text and success flag
 * until the handler runs it, then calls showFeedbackToast with LENGTH_SHORT.
 */
package com.taobao.qui.feedBack;

import android.content.Context;
import android.widget.Toast;

final class ShowFeedbackToastTask implements Runnable {
    ShowFeedbackToastTask(Context context, String feedback, boolean isSuccess) {
        this.context = context;
        this.text = feedback;
        this.success = isSuccess;
    }

    final Context context;
    final String text;
    final boolean success;

    @Override
    public void run() {
        FeedbackToast.showFeedbackToast(context, Toast.LENGTH_SHORT, text, success);
    }
}
