/*
 * Forwards a click on one adapter item to the adapter's callback, passing the position stored when
 * the listener was built.
 */
package com.taobao.tixel.pibusiness.onekeytemplate;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

final class AdapterItemClickListener implements View.OnClickListener {

  final OneKeyTemplateAdapter adapter;
  /**
   * Captured at construction and never re-read, so a click always reports this value even if the
   * item has since moved.
   */
  final int position;

  AdapterItemClickListener(OneKeyTemplateAdapter adapter, int i) {
    this.adapter = adapter;
    this.position = i;
  }

  @Override
  public final void onClick(View view) {
    Function1<Integer, Unit> mCallback = adapter.getMCallback();
    // With no callback set, the click is silently ignored.
    if (mCallback != null) {
      int i = position;
      Unit invoke = mCallback.invoke(i);
    }

  }
}
