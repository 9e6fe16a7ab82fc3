/*
 * Runnable that, when run, calls the listener's onComplete with the path it was built with. This
 * lets completion be delivered on whichever thread executes it.
 */
package com.taobao.tixel.magicwand.business.main.shootcut.download;

import com.taobao.tixel.magicwand.common.view.webview.jshandler.GoodVideoPreviewInfo;

final class DownloadSuccessRunnable
    implements Runnable
{
  final String path;
  final GoodVideoPreviewInfo info;
  final DownloadListener2 listener;

  DownloadSuccessRunnable(String path, GoodVideoPreviewInfo info, DownloadListener2 listener) {
    this.path = path;
    this.info = info;
    this.listener = listener;
  }

  @Override
  public final void run() {
    this.listener.onComplete(this.path);
  }
}
