/*
 * When run, sends a plain result to the stored dispatch callback through
 * ResponseHolder.sendResult, carrying no data of its own.
 */
package com.taobao.tixel.pibusiness.tnode.module;

import com.taobao.tao.flexbox.layoutmanager.ac.EngineHost;

final class RefreshLayoutRunnable implements Runnable {

  RefreshLayoutRunnable(EngineHost.DispatchEvent callback) {
    this.callback = callback;
  }

  @Override
  public final void run() {
    ResponseHolder.sendResult(callback);
  }

  final EngineHost.DispatchEvent callback;
}
