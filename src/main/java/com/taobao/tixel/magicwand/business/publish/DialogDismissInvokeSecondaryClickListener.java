/*
 * Click handler that dismisses the PublishGuessPermDialog, then runs its deny callback when one is
 * present.
 */
package com.taobao.tixel.magicwand.business.publish;

import android.view.View;

import kotlin.jvm.functions.Function0;

@kotlin.Metadata
final class DialogDismissInvokeSecondaryClickListener implements View.OnClickListener {
   final PublishGuessPermDialog dialog;

   DialogDismissInvokeSecondaryClickListener(PublishGuessPermDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void onClick(View it) {
      this.dialog.dismiss();
      // The deny callback is looked up on each click; a null value means the click only closes the
      // dialog.
      Function0 callback = PublishGuessPermDialog.getOnDenyCallback(this.dialog);
      if (callback != null) {
         callback.invoke();
      }

   }
}
