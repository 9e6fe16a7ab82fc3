/*
 * Show listener that stores a true boolean through PrefsHelper under a fixed key each time the
 * PublishPlacardDialog is shown.
 */
package com.taobao.tixel.magicwand.business.publish;

import android.content.DialogInterface;

import com.taobao.tixel.util.storage.PrefsHelper;

@kotlin.Metadata
final class ShowFlagListener implements DialogInterface.OnShowListener {
   final PublishPlacardDialog dialog;

   ShowFlagListener(PublishPlacardDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void onShow(DialogInterface it) {
      // Any reader of this flag must use exactly the same key string.
      PrefsHelper.putBoolean(this.dialog.getContext(), "publish_placrad_flag", true);
   }
}
