/*
 * Click handler that runs the PublishGuessPermDialog's author callback and does not dismiss the
 * dialog itself.
 */
package com.taobao.tixel.magicwand.business.publish;

import android.view.View;

import kotlin.jvm.functions.Function0;

@kotlin.Metadata
final class DialogInvokeClickListener implements View.OnClickListener {
   final PublishGuessPermDialog dialog;

   DialogInvokeClickListener(PublishGuessPermDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void onClick(View it) {
      // Read at click time; when the callback is null the click has no effect.
      Function0 callback = PublishGuessPermDialog.getOnAuthorCallback(this.dialog);
      if (callback != null) {
         callback.invoke();
      }

   }
}
