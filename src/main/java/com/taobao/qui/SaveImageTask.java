/*
 * Carries a bitmap and a context; when run, it starts a new thread running SaveImageRunnable so
 * encoding and writing stay off the caller's thread.
 */
package com.taobao.qui;

import android.content.Context;
import android.graphics.Bitmap;

final class SaveImageTask implements Runnable {
    final Bitmap bitmap;
    final Context context;


    SaveImageTask(Bitmap bitmap, Context context) {
        this.bitmap = bitmap;
        this.context = context;
    }


    @Override
    public void run() {
        new Thread(new SaveImageRunnable(this)).start();
    }
}
