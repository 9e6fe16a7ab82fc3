/*
 * Handles a failed template-list request by telling the callback there is no list and logging the
 * error under the OneKeyTemplateModel tag.
 */
package com.taobao.tixel.magicwand.business.onekeytemplate;

import com.taobao.tao.log.TLog;

import io.reactivex.functions.Consumer;
import kotlin.Metadata;
import kotlin.jvm.functions.Function1;

@Metadata
final class TemplateListErrorAction<T> implements Consumer<Throwable> {
  final Function1 callback;

  TemplateListErrorAction(Function1 callback) {
    this.callback = callback;
  }

  @Override
  public final void accept(Throwable throwable) {
    // Null is the "no list" signal, the same value TemplateListSuccessAction sends when the
    // response holds no list.
    this.callback.invoke(null);
    TLog.loge("OneKeyTemplateModel", "requestTagTemplateList fail ", throwable);
  }
}
