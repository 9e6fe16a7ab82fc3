/*
 * Handles a successful template-list response by passing its inner list to the callback, falling
 * back to null.
 */
package com.taobao.tixel.magicwand.business.onekeytemplate;

import io.reactivex.functions.Consumer;
import kotlin.Metadata;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

@Metadata
final class TemplateListSuccessAction<T> implements Consumer {
  final Function1 callback;

  TemplateListSuccessAction(Function1 callback) {
    this.callback = callback;
  }

  public final void handleList(OneKeyTemplateModel.TemplateList templateList) {
    // A null response calls the callback once with null; otherwise the list is passed, and only if
    // that call returns null is the callback invoked again with null.
    if (templateList == null || ((Unit) this.callback.invoke(templateList.getMList())) == null) {
      this.callback.invoke(null);
    }
  }

  @Override
  public void accept(Object o) {
    handleList((OneKeyTemplateModel.TemplateList) o);
  }
}
