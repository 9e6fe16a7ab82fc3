package com.taobao.tixel.magicwand.business.main.shootcut.download;

import android.os.Handler;
import android.text.TextUtils;

import com.taobao.tao.log.TLog;
import com.taobao.taopai.ffmpegcmd.QPNativeLib;
import com.taobao.tixel.magicwand.common.view.webview.jshandler.GoodVideoPreviewInfo;

import java.io.File;

/**
 * Fetches the clip's fragment (fragmentUrl, else videoUrl) from beginTime to endTime, in seconds, into the temp
 * file with the ffmpeg range download, then finishes by checking its exit code and the temp file.
 */
final class DownloadTask2
    implements Runnable
{
  final String tempPath;
  final String path;
  final Handler handler;
  final GoodVideoPreviewInfo info;
  final DownloadListener2 listener;
  final long beginTime;
  final long endTime;

  DownloadTask2(String tempPath, String path, Handler handler, GoodVideoPreviewInfo info, DownloadListener2 listener,
                long beginTime, long endTime) {
    this.tempPath = tempPath;
    this.path = path;
    this.handler = handler;
    this.info = info;
    this.listener = listener;
    this.beginTime = beginTime;
    this.endTime = endTime;
  }

  @Override
  public final void run() {
    String url = TextUtils.isEmpty(info.getFragmentUrl()) ? info.getVideoUrl() : info.getFragmentUrl();
    // a temp file left by an interrupted attempt is dropped, so only this run's output can be taken
    new File(this.tempPath).delete();
    int ret = QPNativeLib.ffmpegCmdRangeDownload(url, tempPath, (int) beginTime, (int) (endTime - beginTime));
    // move the downloaded file to its final path, then report on the handler's thread
    File tempF = new File(this.tempPath);
    // A temp file that ffmpeg finished (exit code 0) counts as success. It is renamed to the
    // final path, and that path is reported.
    if (ret == 0 && tempF.exists()) {
      TLog.loge("pailijian", "ShootCutMultiDownloader", "downloadSingleFile4Edit file exist");
      tempF.renameTo(new File(this.path));
      this.handler.post((Runnable) (new SuccessPoster(this)));
    } else {
      TLog.loge("pailijian", "ShootCutMultiDownloader", "downloadSingleFile4Edit file not exist");
      // A failed run or a missing temp file reports failure code -1. No rename is tried.
      this.handler.post((Runnable) (new FailurePoster(this)));
    }

  }
}
