/*
 * Click handler that dismisses the PublishGuessPermDialog and then runs its deny callback, fetched
 * through the dialog's static accessor.
 */
package com.taobao.tixel.magicwand.business.publish;

import android.view.View;

import kotlin.jvm.functions.Function0;

@kotlin.Metadata
final class DialogDismissInvokeQuaternaryClickListener implements View.OnClickListener {
   final PublishGuessPermDialog dialog;

   DialogDismissInvokeQuaternaryClickListener(PublishGuessPermDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void onClick(View it) {
      // Dismissal comes first, so the dialog closes even when no deny callback is set.
      this.dialog.dismiss();
      Function0 callback = PublishGuessPermDialog.getOnDenyCallback(this.dialog);
      if (callback != null) {
         callback.invoke();
      }

   }
}
