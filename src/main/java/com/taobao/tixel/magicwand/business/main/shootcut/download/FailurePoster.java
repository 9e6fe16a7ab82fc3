/*
 * Posted by DownloadTask2 when a download fails. It reports code -1 with an ffmpeg error message
 * to the task's listener.
 */
package com.taobao.tixel.magicwand.business.main.shootcut.download;

final class FailurePoster
    implements Runnable
{
  final DownloadTask2 task;

  FailurePoster(DownloadTask2 task) {
    this.task = task;
  }

  @Override
  public final void run() {
    this.task.listener.onFail(-1, "ffmpeg download file error");
  }
}
