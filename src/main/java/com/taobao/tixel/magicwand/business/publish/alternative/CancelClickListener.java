/*
 * Click handler that calls onCancelExport on the listener held by the PublishAlternativeViewNew,
 * fetched at click time.
 */
package com.taobao.tixel.magicwand.business.publish.alternative;

import android.view.View;

@kotlin.Metadata
final class CancelClickListener implements View.OnClickListener {
   final PublishAlternativeViewNew view;

   CancelClickListener(PublishAlternativeViewNew view) {
      this.view = view;
   }

   @Override
   public final void onClick(View it) {
      PublishAlternativeViewNew.getListener(this.view).onCancelExport();
   }
}
