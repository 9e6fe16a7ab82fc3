/*
 * Handles a failed tag request by passing null to the callback and logging the error under the
 * OneKeyTemplateModel tag.
 */
package com.taobao.tixel.magicwand.business.onekeytemplate;

import com.taobao.tao.log.TLog;

import io.reactivex.functions.Consumer;
import kotlin.Metadata;
import kotlin.jvm.functions.Function1;

@Metadata
final class TemplateResultErrorAction<T> implements Consumer<Throwable> {
  final Function1 callback;

  TemplateResultErrorAction(Function1 callback) {
    this.callback = callback;
  }

  @Override
  public final void accept(Throwable throwable) {
    // Null is the callback's only failure signal; the throwable goes only to the log.
    this.callback.invoke(null);
    TLog.loge("OneKeyTemplateModel", "requestTags fail ", throwable);
  }
}
