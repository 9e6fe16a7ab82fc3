/*
 * Holds one Activity as an AlternativePublishHelper task callback and adds no behaviour of its
 * own.
 */
package com.taobao.tixel.magicwand.business.publish.alternative;

import android.app.Activity;

@kotlin.Metadata
public final class ActivityHolder implements AlternativePublishHelper.Companion.TaskCallback {
   final Activity activity;

   ActivityHolder(Activity activity) {
      this.activity = activity;
   }
}
