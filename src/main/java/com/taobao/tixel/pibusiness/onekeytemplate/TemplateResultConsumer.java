/*
 * Success handler for the Rx template-result request that hands the parsed TemplateResultData to a
 * callback.
 */
package com.taobao.tixel.pibusiness.onekeytemplate;

import io.reactivex.functions.Consumer;
import kotlin.jvm.functions.Function1;

/**
 * It implements the raw Consumer type, so accept receives Object and must cast.
 */
final class TemplateResultConsumer<T> implements Consumer {

  final Function1 callback;

  TemplateResultConsumer(Function1 callback) {
    this.callback = callback;
  }

  public final void handleResult(TemplateResultData templateResultData) {
    callback.invoke(templateResultData);
  }

  @Override
  public void accept(Object o) {
    // Any value that is not a TemplateResultData throws ClassCastException here.
    handleResult((TemplateResultData) o);
  }
}
