/*
 * Click handler that only dismisses the PublishWarnDialog it was given, with no callback of its
 * own.
 */
package com.taobao.tixel.magicwand.business.publish;

import android.view.View;

@kotlin.Metadata
final class PopupDismissSecondaryClickListener implements View.OnClickListener {
   final PublishWarnDialog popup;

   PopupDismissSecondaryClickListener(PublishWarnDialog popup) {
      this.popup = popup;
   }

   @Override
   public final void onClick(View it) {
      this.popup.dismiss();
   }
}
