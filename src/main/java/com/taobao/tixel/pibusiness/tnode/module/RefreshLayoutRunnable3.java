/*
 * Same behavior as RefreshLayoutRunnable: when run it passes its stored dispatch callback to
 * ResponseHolder.sendResult.
 */
package com.taobao.tixel.pibusiness.tnode.module;

import com.taobao.tao.flexbox.layoutmanager.ac.EngineHost;

final class RefreshLayoutRunnable3 implements Runnable {

   RefreshLayoutRunnable3(EngineHost.DispatchEvent callback) {
      this.callback = callback;
    }

    @Override
    public final void run() {
      ResponseHolder.sendResult(callback);
    }

  final EngineHost.DispatchEvent callback;
}
