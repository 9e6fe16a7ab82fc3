/*
 * Handler on a given Looper that runs the DebouncedRunnable's task when a message carries that
 * runnable's token.
 */
package com.taobao.tixel.pibusiness.edit.editor;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import kotlin.Metadata;

@Metadata
public final class InnerHandler extends Handler {
  final DebouncedRunnable debouncedRunnable;

  InnerHandler(DebouncedRunnable debouncedRunnable, Looper looper) {
    super(looper);
    this.debouncedRunnable = debouncedRunnable;
  }

  @Override
  public void handleMessage(Message message) {
    // Null messages, and messages with any other what value, are ignored.
    if (message != null && message.what == DebouncedRunnable.getToken(this.debouncedRunnable)) {
      DebouncedRunnable.getRunnable(this.debouncedRunnable).run();
    }
  }
}
