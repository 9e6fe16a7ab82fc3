/*
 * Error handler for the Rx tag-template-list request. It resumes the waiting coroutine with false,
 * then logs the throwable under a tag built from the owning MaterialListTask.
 */
package com.taobao.tixel.pibusiness.onekeytemplate.task;

import com.taobao.tao.log.TLog;
import com.taobao.tixel.pifoundation.arch.ArchUtilsKt;

import io.reactivex.functions.Consumer;
import kotlin.Result;
import kotlin.coroutines.Continuation;

final class TagTemplateErrorConsumer<T> implements Consumer<Throwable> {

  final Continuation continuation;
  final MaterialListTask owner;

  TagTemplateErrorConsumer(Continuation continuation, MaterialListTask materialListTask) {
    this.continuation = continuation;
    owner = materialListTask;
  }

  @Override
  public final void accept(Throwable th) {
    Continuation resumable = this.continuation;
    Result.Companion companion = Result.Companion;
    Boolean result = false;
    // Passed as a raw Boolean, so the coroutine receives a normal false value, not an exception.
    // It resumes before logging, so the caller continues even if logging fails.
    resumable.resumeWith(result);
    TLog.loge(ArchUtilsKt.buildTag(this.owner), "requestTagTemplateList fail ", th);
  }
}
