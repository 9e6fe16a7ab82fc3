/*
 * Handles a successful tag request by passing the result to the callback and then reporting the
 * requested tags together with the returned image results.
 */
package com.taobao.tixel.magicwand.business.onekeytemplate;

import java.util.List;

import io.reactivex.functions.Consumer;
import kotlin.Metadata;
import kotlin.jvm.functions.Function1;

@Metadata
final class TemplateResultSuccessAction<T> implements Consumer {
  final Function1 callback;
  final List tagList;

  TemplateResultSuccessAction(Function1 callback, List list) {
    this.callback = callback;
    this.tagList = list;
  }

  @Override
  public void accept(Object o) {
    handleResult((TemplateResultData) o);
  }

  public final void handleResult(TemplateResultData templateResultData) {
    this.callback.invoke(templateResultData);
    // Runs after the callback, and templateResultData must be non-null here, since its image
    // results are read for the report.
    OneKeyTemplateModel.Companion.reportTagResultLog(this.tagList, templateResultData.getMImageResult());
  }
}
