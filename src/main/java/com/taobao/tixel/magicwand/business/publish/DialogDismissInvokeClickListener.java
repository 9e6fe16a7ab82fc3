/*
 * Click handler that first dismisses the PublishGuessPermDialog and then runs its apply callback,
 * if one is set.
 */
package com.taobao.tixel.magicwand.business.publish;

import android.view.View;

import kotlin.jvm.functions.Function0;

@kotlin.Metadata
final class DialogDismissInvokeClickListener implements View.OnClickListener {
   final PublishGuessPermDialog dialog;

   DialogDismissInvokeClickListener(PublishGuessPermDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void onClick(View it) {
      this.dialog.dismiss();
      // The callback is read at click time, and a null one is simply skipped.
      Function0 callback = PublishGuessPermDialog.getOnApplyCallback(this.dialog);
      if (callback != null) {
         callback.invoke();
      }

   }
}
