/*
 * Error handler for the Rx text request: it reports failure to the callback as a null result and
 * logs the throwable.
 */
package com.taobao.tixel.pibusiness.onekeytemplate;

import com.taobao.tao.log.TLog;

import io.reactivex.functions.Consumer;
import kotlin.jvm.functions.Function1;

final class TemplateErrorConsumer<T> implements Consumer<Throwable> {

  final Function1 callback;

  TemplateErrorConsumer(Function1 callback) {
    this.callback = callback;
  }

  @Override
  public final void accept(Throwable th) {
    // The callback runs before logging, so callers see a null argument as the failure signal.
    callback.invoke(null);
    TLog.loge("OneKeyTemplateModel", "requestTexts fail ", th);
  }
}
