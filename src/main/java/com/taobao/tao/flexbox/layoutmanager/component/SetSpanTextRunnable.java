/*
 * Carries a spannable to the main thread and applies it through the watcher's updateText, which
 * chooses between the view and drawable targets.
 */
package com.taobao.tao.flexbox.layoutmanager.component;

import android.text.Spannable;

class SetSpanTextRunnable implements Runnable {
    final  RichTextSpanConstants.ImageSpanWatcher watcher;
    final Spannable spannable;
    SetSpanTextRunnable(RichTextSpanConstants.ImageSpanWatcher watcher,Spannable spannable){
       this.watcher=watcher;
       this.spannable=spannable;
    }
    @Override
    public void run() {
        watcher.updateText(spannable);
    }
}
