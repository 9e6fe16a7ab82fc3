/*
 * Posted by DownloadTask2 after the rename. It reports the task's final path to the task's
 * listener.
 */
package com.taobao.tixel.magicwand.business.main.shootcut.download;

final class SuccessPoster
    implements Runnable
{
  final DownloadTask2 task;

  SuccessPoster(DownloadTask2 task) {
    this.task = task;
  }

  @Override
  public final void run() {
    this.task.listener.onComplete(this.task.path);
  }
}
