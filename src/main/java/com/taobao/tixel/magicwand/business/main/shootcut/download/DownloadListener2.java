/*
 * Callbacks for a download: start, fractional progress, failure with a code and message, and
 * completion with the file location.
 */
package com.taobao.tixel.magicwand.business.main.shootcut.download;

public interface DownloadListener2
{
  void onFail(int code, String message);

  void onProgress(float progress);

  void onStart();

  void onComplete(String fileUrl);
}
