/*
 * Hides the container's export progress text; MarvelExportCallback posts it once per export
 * result, reaching the container through its save click listener.
 */
package com.taobao.tixel.pibusiness.testentry;

import android.view.View;

final class HideProgressRunnable implements Runnable {

    HideProgressRunnable(MarvelExportCallback outer) {
       this.parent = outer;
    }

   @Override
   public final void run() {
      this.parent.parent.container.getTextView().setVisibility(View.GONE);
   }

   final MarvelExportCallback parent;
}
