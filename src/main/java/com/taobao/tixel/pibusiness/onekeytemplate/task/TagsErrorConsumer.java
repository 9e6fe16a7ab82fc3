/*
 * Error handler for the Rx tags request. It resumes the suspended coroutine with false and logs
 * the throwable under a tag built from the owning ImageTagResultTask.
 */
package com.taobao.tixel.pibusiness.onekeytemplate.task;

import com.taobao.tao.log.TLog;
import com.taobao.tixel.pifoundation.arch.ArchUtilsKt;

import io.reactivex.functions.Consumer;
import kotlin.Result;
import kotlin.coroutines.Continuation;

final class TagsErrorConsumer<T> implements Consumer<Throwable> {

  final Continuation continuation;
  final ImageTagResultTask owner;

  TagsErrorConsumer(Continuation continuation, ImageTagResultTask imageTagResultTask) {
    this.continuation = continuation;
    owner = imageTagResultTask;
  }

  @Override
  public final void accept(Throwable th) {
    Continuation resumable = this.continuation;
    Result.Companion companion = Result.Companion;
    Boolean result = false;
    // Kotlin's Result is an inline class, so the raw Boolean resumes the coroutine normally with
    // false, and the failure appears as a value rather than a thrown exception.
    resumable.resumeWith(result);
    TLog.loge(ArchUtilsKt.buildTag(this.owner), "requestTags fail ", th);
  }
}
