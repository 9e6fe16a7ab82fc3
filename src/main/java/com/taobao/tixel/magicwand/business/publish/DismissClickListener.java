/*
 * Click handler that dismisses the PublishPlacardDialog, which also fires whatever dismiss
 * listener that dialog has registered.
 */
package com.taobao.tixel.magicwand.business.publish;

import android.view.View;

@kotlin.Metadata
final class DismissClickListener implements View.OnClickListener {
   final PublishPlacardDialog dialog;

   DismissClickListener(PublishPlacardDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void onClick(View it) {
      this.dialog.dismiss();
   }
}
