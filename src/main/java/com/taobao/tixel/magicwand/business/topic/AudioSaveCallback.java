/*
 * Download callback for saved audio. On success it hands the path to the presenter's
 * transcodeAudio and then logs it. On failure it logs the error code and info under the topic tag
 * with the presenter's tag. Progress is ignored.
 */
package com.taobao.tixel.magicwand.business.topic;

import com.taobao.tao.log.TLog;
import com.taobao.tixel.magicwand.common.download.DownloadCallback;

import kotlin.Metadata;

@Metadata
public final class AudioSaveCallback implements DownloadCallback {
   final TopicVideoPlayPresenter presenter;

   @Override
   public void onProgress(int progress) {
   }

   @Override
   public void onSuccess(String path) {
      // Transcoding is called first, so the success line is logged only after transcodeAudio
      // returns.
      TopicVideoPlayPresenter.transcodeAudio(this.presenter, path);
      TLog.loge("topic", TopicVideoPlayPresenter.getTag(this.presenter), "onSaveAudio onSuccess path = " + path);
   }

   @Override
   public void onFail(String errorCode, String errorInfo) {
      TLog.loge("topic", TopicVideoPlayPresenter.getTag(this.presenter), "onSaveAudio onFail errorCode = " + errorCode + " errorInfo = " + errorInfo);
   }

   AudioSaveCallback(TopicVideoPlayPresenter presenter) {
      this.presenter = presenter;
   }
}
