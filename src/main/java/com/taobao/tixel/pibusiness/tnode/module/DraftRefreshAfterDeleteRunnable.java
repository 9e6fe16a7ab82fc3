/*
 * Sends the result to the callback held by its DraftDeleteRunnable, after that runnable has
 * finished deleting drafts.
 */
package com.taobao.tixel.pibusiness.tnode.module;

final class DraftRefreshAfterDeleteRunnable implements Runnable {

  DraftRefreshAfterDeleteRunnable(DraftDeleteRunnable parent) {
       this.parent = parent;
    }

  @Override
  public final void run() {
    ResponseHolder.sendResult(parent.callback);
  }

  final DraftDeleteRunnable parent;
}
