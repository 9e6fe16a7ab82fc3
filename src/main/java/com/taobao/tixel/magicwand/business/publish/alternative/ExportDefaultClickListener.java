/*
 * Click handler that calls onExportDefault on the listener held by the PublishAlternativeViewNew,
 * fetched at click time.
 */
package com.taobao.tixel.magicwand.business.publish.alternative;

import android.view.View;

@kotlin.Metadata
final class ExportDefaultClickListener implements View.OnClickListener {
   final PublishAlternativeViewNew view;

   ExportDefaultClickListener(PublishAlternativeViewNew view) {
      this.view = view;
   }

   @Override
   public final void onClick(View it) {
      PublishAlternativeViewNew.getListener(this.view).onExportDefault();
   }
}
