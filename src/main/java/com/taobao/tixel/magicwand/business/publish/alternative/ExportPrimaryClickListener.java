/*
 * Click handler that calls onExportPrimary on the listener held by the PublishAlternativeViewNew,
 * fetched at click time.
 */
package com.taobao.tixel.magicwand.business.publish.alternative;

import android.view.View;

@kotlin.Metadata
final class ExportPrimaryClickListener implements View.OnClickListener {
   final PublishAlternativeViewNew view;

   ExportPrimaryClickListener(PublishAlternativeViewNew view) {
      this.view = view;
   }

   @Override
   public final void onClick(View it) {
      PublishAlternativeViewNew.getListener(this.view).onExportPrimary();
   }
}
