/*
 * Click handler that dismisses the PublishPlacardDialog, so any dismiss listener registered on
 * that dialog runs as well.
 */
package com.taobao.tixel.magicwand.business.publish;

import android.view.View;

@kotlin.Metadata
final class DismissSecondaryClickListener implements View.OnClickListener {
   final PublishPlacardDialog dialog;

   DismissSecondaryClickListener(PublishPlacardDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void onClick(View it) {
      this.dialog.dismiss();
   }
}
