/*
 * Shared stateless runnable that opens the app-download guide for a fixed package, with a fixed
 * title, over the activity on top of the stack.
 */
package com.taobao.tixel.magicwand.business.publish.alternative;

import android.content.Context;

import com.taobao.tixel.magicwand.common.navigation.Navigator;
import com.taobao.tixel.pifoundation.arch.ActivityStack;

@kotlin.Metadata
final class OpenLiveAppGuideRunnable implements Runnable {
   public static final OpenLiveAppGuideRunnable INSTANCE = new OpenLiveAppGuideRunnable();

   @Override
   public final void run() {
      // The top activity is read at run time, not captured, so a delayed post still targets the
      // current screen.
      Navigator.openAppGuideDownload((Context)ActivityStack.getTopActivity(), "导出并发布到点淘APP", "com.taobao.live");
   }
}
