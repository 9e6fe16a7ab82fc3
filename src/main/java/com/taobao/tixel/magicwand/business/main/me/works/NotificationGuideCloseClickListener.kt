/*
 * Handles a tap on the tip's close icon by updating the stored tip data, hiding the tip on the
 * owning view, and then logging the click.
 */
package com.taobao.tixel.magicwand.business.main.me.works

import android.view.View
import com.taobao.tixel.magicwand.common.ut.UTHelper

class NotificationGuideCloseClickListener(private val mainView: MainMeWebWorksView) : View.OnClickListener {
    override fun onClick(v: View?) {
        NotificationTipsHelper.updateTipsData()
        mainView.hideNotificationTips()
        UTHelper.statControlClick("mine", "mineclose", null)
    }
}
