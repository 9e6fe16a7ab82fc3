/*
 * Click handler that closes the PublishGuessPermDialog it was built with and runs none of that
 * dialog's callbacks.
 */
package com.taobao.tixel.magicwand.business.publish;

import android.view.View;

@kotlin.Metadata
final class DialogDismissClickListener implements View.OnClickListener {
   final PublishGuessPermDialog dialog;

   DialogDismissClickListener(PublishGuessPermDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void onClick(View it) {
      this.dialog.dismiss();
   }
}
