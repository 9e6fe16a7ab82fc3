/*
 * Runnable that calls the presenter's showDialog with the url and update callback captured at
 * construction, so the dialog appears only when the task is run.
 */
package com.taobao.tixel.magicwand.business.updata;

import kotlin.Metadata;

@Metadata
final class UpdateDelayedTask implements Runnable {
   final com.taobao.update.callback.DialogCallback updateInfo;
   final String url;
   final CustomUpdateImp presenter;

   UpdateDelayedTask(CustomUpdateImp presenter, String url, com.taobao.update.callback.DialogCallback updateInfo) {
      this.presenter = presenter;
      this.url = url;
      this.updateInfo = updateInfo;
   }

   @Override
   public final void run() {
      this.presenter.showDialog(this.url, this.updateInfo);
   }
}
