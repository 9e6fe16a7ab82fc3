/*
 * Click handler that runs the PublishGuessPermDialog's continue callback and leaves any dismissal
 * to that callback.
 */
package com.taobao.tixel.magicwand.business.publish;

import android.view.View;

import kotlin.jvm.functions.Function0;

@kotlin.Metadata
final class DialogInvokeTertiaryClickListener implements View.OnClickListener {
   final PublishGuessPermDialog dialog;

   DialogInvokeTertiaryClickListener(PublishGuessPermDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void onClick(View it) {
      // Fetched anew on every click; if no continue callback is set, the click does nothing.
      Function0 callback = PublishGuessPermDialog.getOnContinueCallback(this.dialog);
      if (callback != null) {
         callback.invoke();
      }

   }
}
