/*
 * A single stateless instance, shared by every view, that opens notification settings when the
 * tip's button is tapped and then logs the click.
 */
package com.taobao.tixel.magicwand.business.main.me.works

import android.view.View
import com.taobao.tixel.magicwand.common.ut.UTHelper
import com.taobao.tixel.magicwand.common.utils.NotificationUtils

object NotificationGuideOpenClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        NotificationUtils.openNotificationSettings()
        UTHelper.statControlClick("mine", "mineopenpermission", null)
    }
}
