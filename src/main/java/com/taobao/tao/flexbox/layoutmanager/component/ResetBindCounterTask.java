/*
 * Sets the adapter's bindCount to zero; BindIdleHandler posts this task so later idle checks see
 * only fresh binds.
 */
package com.taobao.tao.flexbox.layoutmanager.component;

class ResetBindCounterTask implements Runnable {

  final BindIdleHandler handler;

  ResetBindCounterTask(BindIdleHandler bindIdleHandler) {
    this.handler = bindIdleHandler;
  }

  @Override
  public void run() {
    handler.adapter.bindCount = 0;
  }
}
