/*
 * Click handler that opens a fixed help page in the app's web view, using the
 * PublishPlacardDialog's context, without dismissing the dialog.
 */
package com.taobao.tixel.magicwand.business.publish;

import android.view.View;

import com.taobao.tixel.magicwand.common.navigation.Navigator;

@kotlin.Metadata
final class HelpLinkClickListener implements View.OnClickListener {
   final PublishPlacardDialog dialog;

   HelpLinkClickListener(PublishPlacardDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void onClick(View it) {
      Navigator.openWebView(this.dialog.getContext(), "https://docs.example/publish/placard-help");
   }
}
