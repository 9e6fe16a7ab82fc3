/*
 * Click handler that dismisses the PublishGuessPermDialog and afterwards runs the dialog's deny
 * callback if it exists.
 */
package com.taobao.tixel.magicwand.business.publish;

import android.view.View;

import kotlin.jvm.functions.Function0;

@kotlin.Metadata
final class DialogDismissInvokeTertiaryClickListener implements View.OnClickListener {
   final PublishGuessPermDialog dialog;

   DialogDismissInvokeTertiaryClickListener(PublishGuessPermDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void onClick(View it) {
      this.dialog.dismiss();
      // Lookup happens at click time, so a callback set after this listener was attached is still
      // used.
      Function0 callback = PublishGuessPermDialog.getOnDenyCallback(this.dialog);
      if (callback != null) {
         callback.invoke();
      }

   }
}
