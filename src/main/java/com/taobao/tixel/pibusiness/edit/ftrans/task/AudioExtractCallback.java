/*
 * Bridges an audio extraction callback to a Kotlin coroutine: each outcome resumes the stored
 * continuation with a Boolean, true for success and false for failure. On success, the absolute
 * path of the first extracted file, if there is one, is written to the task bean's audioPath.
 */
package com.taobao.tixel.pibusiness.edit.ftrans.task;

import com.taobao.tixel.pibusiness.common.taoaudio.extract.AudioExtractParam;
import com.taobao.tixel.pibusiness.common.taoaudio.extract.ExtractCallback;

import java.io.File;
import java.util.List;

import kotlin.coroutines.Continuation;

public final class AudioExtractCallback implements ExtractCallback {
  @Override
  public void onSuccess(AudioExtractParam audioExtractParam, List<File> list) {
    // A null or empty list still resumes with true and leaves audioPath unchanged.
    if (!(list == null || list.isEmpty())) {
      model.getBean().audioPath = list.get(0).getAbsolutePath();
    }

    // A successful kotlin.Result is represented by the value itself
    Continuation<? super Boolean> continuation1 = continuation;
    Boolean it = true;
    continuation1.resumeWith(it);
  }

  @Override
  public void onFail() {

    Continuation<? super Boolean> continuation1 = continuation;
    Boolean it = false;
    continuation1.resumeWith(it);
  }
  final Continuation<? super Boolean> continuation;

    final   AudioExtractTask model;

      AudioExtractCallback(Continuation<? super Boolean> continuation, AudioExtractTask task) {
    this.continuation = continuation;
    model = task;
  }

}
