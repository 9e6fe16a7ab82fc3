/*
 * Despite its name, this click handler is not empty: it calls onCancelExport on the listener held
 * by the PublishAlternativeViewNew.
 */
package com.taobao.tixel.magicwand.business.publish.alternative;

import android.view.View;

@kotlin.Metadata
final class NoopClickListener implements View.OnClickListener {
   final PublishAlternativeViewNew view;

   NoopClickListener(PublishAlternativeViewNew view) {
      this.view = view;
   }

   @Override
   public final void onClick(View it) {
      PublishAlternativeViewNew.getListener(this.view).onCancelExport();
   }
}
