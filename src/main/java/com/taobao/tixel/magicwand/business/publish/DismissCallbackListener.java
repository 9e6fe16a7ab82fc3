/*
 * Dismiss listener that runs the PublishPlacardDialog's callback each time the dialog is
 * dismissed.
 */
package com.taobao.tixel.magicwand.business.publish;

import android.content.DialogInterface;

@kotlin.Metadata
final class DismissCallbackListener implements DialogInterface.OnDismissListener {
   final PublishPlacardDialog dialog;

   DismissCallbackListener(PublishPlacardDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void onDismiss(DialogInterface it) {
      // No null check here, so getCallback must return a function.
      this.dialog.getCallback().invoke();
   }
}
