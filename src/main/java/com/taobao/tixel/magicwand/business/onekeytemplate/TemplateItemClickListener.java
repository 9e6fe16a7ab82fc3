/*
 * Relays a click on a template item to the adapter's callback, passing the item position fixed
 * when this listener was built.
 */
package com.taobao.tixel.magicwand.business.onekeytemplate;

import android.view.View;

import kotlin.Metadata;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

@Metadata
final class TemplateItemClickListener implements View.OnClickListener {
  final OneKeyTemplateAdapter adapter;
  /**
   * Captured at construction, so if items shift without rebinding, the stale position is what gets
   * reported.
   */
  final int position;

  TemplateItemClickListener(OneKeyTemplateAdapter oneKeyTemplateAdapter, int i) {
    this.adapter = oneKeyTemplateAdapter;
    this.position = i;
  }

  @Override
  public final void onClick(View view) {
    // The callback is fetched per click and may be null, in which case nothing happens.
    Function1<Integer, Unit> mCallback = this.adapter.getMCallback();
    if (mCallback != null) {
      Unit invoke = mCallback.invoke(Integer.valueOf(this.position));
    }
  }
}
