/*
 * Reports a failed export to the ResponseCallback's target as error code "-2", with the
 * IOException's toString text as the message.
 */
package com.taobao.tixel.pibusiness.tnode.module;

import java.io.IOException;

final class ExportErrorRunnable implements Runnable {

  ExportErrorRunnable(ResponseCallback parent, IOException exception) {
    this.parent = parent;
    this.exception = exception;
  }

  @Override
  public final void run() {
    ResponseHolder.sendError(parent.callbackTarget, "-2", this.exception.toString());
  }

  final ResponseCallback parent;
  final IOException exception;
}
