/*
 * Bridges the music uploader's callbacks to a suspended coroutine. After all uploads succeed it
 * saves the URL list into the owner's data center under "ImageUrlList" and resumes with true. A
 * failure resumes with false. Progress updates are ignored.
 */
package com.taobao.tixel.pibusiness.onekeytemplate.task;

import com.taobao.tixel.pibusiness.edit.muscirecommend.MusicUploader;

import java.util.List;

import kotlin.Result;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.CancellableContinuation;

public final class ImageListCallback implements MusicUploader.UploadListener {

  final VideoFrameTagTask owner;
  final CancellableContinuation continuation;

  ImageListCallback(VideoFrameTagTask videoFrameTagTask, CancellableContinuation cancellableContinuation) {
    this.owner = videoFrameTagTask;
    this.continuation = cancellableContinuation;
  }

  @Override
  public void onAllUploaded(List<String> list) {
    if (list != null) {
      // A null list still resumes with true, but nothing is stored, so readers of "ImageUrlList"
      // may find no value.
      this.owner.getDataCenter().set("ImageUrlList", list);
    }

    // Checking isActive skips the resume if the coroutine was already cancelled or resumed.
    if (this.continuation.isActive()) {
      Continuation resumable = (Continuation) this.continuation;
      Boolean result = true;
      Result.Companion companion = Result.Companion;
      // Kotlin's Result is an inline class, so the raw Boolean passed here counts as a successful
      // result.
      resumable.resumeWith(result);
    }
  }

  @Override
  public void onUploadFail(String str, String errorMessage) {
    if (this.continuation.isActive()) {
      Continuation resumable = (Continuation) this.continuation;
      Boolean result = false;
      Result.Companion companion = Result.Companion;
      resumable.resumeWith(result);
    }
  }

  @Override
  public void onUploadProgress(int i) {
  }
}
