/*
 * Replaces a clip in the edit page's editor panel with the trimmed media described by an intent's
 * extras.
 */
package com.taobao.tixel.pibusiness.edit;

import android.content.Intent;

final class MediaTrimRunnable implements Runnable {
    final Intent intent;
    final EditPage presenter;

    MediaTrimRunnable(EditPage editPage, Intent intent) {
        this.presenter = editPage;
        this.intent = intent;
    }

    @Override
    public final void run() {
        // Start time and duration are multiplied by 1000, so 1500 becomes 1500000; missing extras
        // give 0.
        EditPage.getEditorPanel(this.presenter).replaceClip(this.intent.getStringExtra("media_path"), this.intent.getLongExtra("start_time", 0) * ((long) 1000), this.intent.getLongExtra("video_duration", 0) * ((long) 1000));
    }
}
