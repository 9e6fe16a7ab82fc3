/*
 * Click handler for an adapter item that reports a template click to the adapter's callback.
 */
package com.taobao.tixel.pibusiness.cover.template;

import android.view.View;

import kotlin.Metadata;

@Metadata
final class TemplateItemClickListener implements View.OnClickListener {
  final int $position;
  final CoverTemplateAdapter this$0;

  TemplateItemClickListener(CoverTemplateAdapter coverTemplateAdapter, int position) {
    this.this$0 = coverTemplateAdapter;
    this.$position = position;
  }

  @Override
  public final void onClick(View view) {
    // The callback is read at click time, so one set on the adapter after binding still receives
    // the click; a null callback drops it.
    CoverTemplateListener callback = this.this$0.getCallback();
    if (callback != null) {
      callback.onTemplateClicked();
    }
  }
}
