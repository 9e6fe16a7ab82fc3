/*
 * Runnable that calls UpdateHelper.checkNewFeatureInner with the context captured at construction,
 * whenever the task is run.
 */
package com.taobao.tixel.magicwand.business.updata;

import android.content.Context;

import kotlin.Metadata;

@Metadata
final class UpdateCheckTask implements Runnable {
   final Context context;

   UpdateCheckTask(Context context) {
      this.context = context;
   }

   @Override
   public final void run() {
      UpdateHelper.INSTANCE.checkNewFeatureInner(this.context);
   }
}
