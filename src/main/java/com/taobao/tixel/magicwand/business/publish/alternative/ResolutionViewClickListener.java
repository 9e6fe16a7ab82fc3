/*
 * Despite its name, clicking calls onSkipExport on the listener held by the
 * PublishAlternativeViewNew, not any resolution callback.
 */
package com.taobao.tixel.magicwand.business.publish.alternative;

import android.view.View;

@kotlin.Metadata
final class ResolutionViewClickListener implements View.OnClickListener {
   final PublishAlternativeViewNew view;

   ResolutionViewClickListener(PublishAlternativeViewNew view) {
      this.view = view;
   }

   @Override
   public final void onClick(View it) {
      PublishAlternativeViewNew.getListener(this.view).onSkipExport();
   }
}
