/*
 * Passes a successful text request's parsed result straight to the callback, without checking or
 * logging.
 */
package com.taobao.tixel.magicwand.business.onekeytemplate;

import io.reactivex.functions.Consumer;
import kotlin.Metadata;
import kotlin.jvm.functions.Function1;

@Metadata
final class TemplateResultCallbackSuccess<T> implements Consumer {
  final Function1 callback;

  TemplateResultCallbackSuccess(Function1 callback) {
    this.callback = callback;
  }

  @Override
  public void accept(Object o) {
    // The cast throws ClassCastException for any value that is not a TemplateResultData; a null
    // value passes through to the callback.
    handleResult((TemplateResultData) o);
  }

  public final void handleResult(TemplateResultData templateResultData) {
    this.callback.invoke(templateResultData);
  }
}
