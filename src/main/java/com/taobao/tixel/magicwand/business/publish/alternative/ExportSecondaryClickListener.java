/*
 * Click handler that calls onExportSecondary on the listener held by the
 * PublishAlternativeViewNew, looked up when clicked.
 */
package com.taobao.tixel.magicwand.business.publish.alternative;

import android.view.View;

@kotlin.Metadata
final class ExportSecondaryClickListener implements View.OnClickListener {
   final PublishAlternativeViewNew view;

   ExportSecondaryClickListener(PublishAlternativeViewNew view) {
      this.view = view;
   }

   @Override
   public final void onClick(View it) {
      PublishAlternativeViewNew.getListener(this.view).onExportSecondary();
   }
}
