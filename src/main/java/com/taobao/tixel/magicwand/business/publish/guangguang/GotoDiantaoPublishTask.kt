/*
 * Opens the app download guide from whichever activity is current, passing a fixed title and the
 * target app's package name; the current activity must be non-null, since the cast throws
 * otherwise.
 */
package com.taobao.tixel.magicwand.business.publish.guangguang

import android.content.Context

import com.taobao.tixel.magicwand.base.ActivityMonitor
import com.taobao.tixel.magicwand.common.navigate.NavigateHelper

object GotoDiantaoPublishTask:Runnable{

    override fun run() {
        NavigateHelper.toAppDownloadGuideActivity(ActivityMonitor.getCurrentActivity() as Context,
            "导出并发布到点淘APP",
            "com.taobao.live"
        )
    }
}
