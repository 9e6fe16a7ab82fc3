/*
 * Click handler that runs the PublishGuessPermDialog's continue callback without dismissing the
 * dialog.
 */
package com.taobao.tixel.magicwand.business.publish;

import android.view.View;

import kotlin.jvm.functions.Function0;

@kotlin.Metadata
final class DialogInvokeSecondaryClickListener implements View.OnClickListener {
   final PublishGuessPermDialog dialog;

   DialogInvokeSecondaryClickListener(PublishGuessPermDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void onClick(View it) {
      // The callback is fetched on each click, so a later assignment is honoured; null means
      // nothing happens.
      Function0 callback = PublishGuessPermDialog.getOnContinueCallback(this.dialog);
      if (callback != null) {
         callback.invoke();
      }

   }
}
