/*
 * Collects a download's outcome in a Result2 and a stats object. report then copies them onto the
 * DownloadItem, derives its message, speed and stats code, and hands the item to the listener.
 * Result2 starts out successful until fail is called.
 */
package com.taobao.download.task2;

import com.taobao.download.model.item.DownloadItem;
import com.taobao.download.task.DownloadListener2;
import com.taobao.download.util.TaskStats;

/**
 * 下载结果
 */
public class ResultDispatcher {

  public static class Result2 {
    public boolean success = true;
    public boolean paused = false;
    public boolean retryable = false;
    public boolean interrupted = false;
    public boolean cancelled = false;
    public int errorCode;
    public int subCode;
    public String errorMsg;

    /**
     * Returns this so the call can be chained.
     */
    public Result2 fail(int err, int subCode, String msg) {
      this.success = false;
      this.errorCode = err;
      this.subCode = subCode;
      this.errorMsg = msg;
      return this;
    }
  }

  public DownloadListener2 listener;
  public int successCode = 10;
  public Result2 result;
  public long progressBytes = 0;
  public TaskStats.Stats stats;

  public boolean finished = false;

  public ResultDispatcher(DownloadListener2 listener) {
    this.listener = listener;
    this.result = new Result2();
    this.stats = new TaskStats.Stats();
  }

  /**
   * Without a listener it returns early, so the item's fields and stats are left untouched.
   */
  public void report(DownloadTask task) {
    if (listener == null) {
      return;
    }

    DownloadItem item = task.item;

    String errorMsg = "下载失败";
    if (result.success) {
      item.success = true;
      item.filePath = task.targetFile.getAbsolutePath();
      item.errorCode = successCode;
      errorMsg = "下载成功";
    } else {
      item.success = false;
      item.errorCode = result.errorCode;
      item.state.setRetryable(result.retryable);

      // Codes not listed keep the generic failure message. -15 and -18 are the mismatch codes that
      // checkFileError returns.
      switch (item.errorCode) {
        case -15:
        case -18:
          errorMsg = "文件校验失败";
          break;
        case -11:
          errorMsg = "文件读写错误";
          break;
        case -10:
          errorMsg = "url错误";
          break;
        case -21:
          errorMsg = "手机剩余空间不足";
          break;
        case -12:
          errorMsg = "网络错误";
          break;
      }
    }

    item.errorMsg = errorMsg;

    stats.url = task.url;
    stats.size = item.fileInfo.size;
    if (0 != stats.elapsedMs) {
      // Speed in KB per second: 2048 bytes of traffic over 500 ms gives 2 / 0.5 = 4.0. The zero
      // check avoids dividing by zero elapsed time.
      stats.speed = (stats.traffic / 1024.0) / (stats.elapsedMs / 1000.0);
    }
    stats.success = item.success;
    stats.code =
        stats.success ? String.valueOf(successCode) : String.valueOf(result.errorCode * 1000 - result.subCode);
    stats.errorMsg = result.errorMsg;
    stats.biz = item.options.bizId;
    item.stats = stats;

    listener.onComplete(item);
  }

  /**
   * Sends whatever progressBytes currently holds, so callers set that field first.
   */
  public void updateProgress() {
    if (null != listener) {
      listener.onProgress(progressBytes);
    }
  }
}
