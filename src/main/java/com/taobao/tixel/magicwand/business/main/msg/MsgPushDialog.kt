/*
 * Bottom dialog asking the user to enable push notifications. Its content comes from
 * MsgPushDialogPresenter, which routes button taps back here through the Callback interface. Every
 * dismissal records that the tip was closed. On close, a do-not-open event is tracked unless
 * open-now was chosen first.
 */
package com.taobao.tixel.magicwand.business.main.msg

import android.content.Context
import com.taobao.tixel.magicwand.business.main.me.works.NotificationTipsHelper
import com.taobao.tixel.magicwand.common.dialog.builder2.PresenterBottomDialog
import com.taobao.tixel.magicwand.common.utils.NotificationUtils
import com.taobao.tixel.pibusiness.common.track.TrackUtils

class MsgPushDialog(context: Context) : PresenterBottomDialog(context), MsgPushDialogPresenter.Callback {

    /**
     * Set by onOpenNow so that onDialogClose skips the do-not-open event.
     */
    private var pushOpened: Boolean = false

    init {
        presenter = MsgPushDialogPresenter(context, this)
        setCanceledOnTouchOutside(true)
    }

    override fun onOpenNow() {
        pushOpened = true
        NotificationUtils.openNotificationSettings()
        TrackUtils.sendPageExposure("message", "open_push", "open_now", null)
    }

    override fun onNotNow() {
        dismiss()
        onDialogClose(0)
    }

    override fun dismiss() {
        super.dismiss()
        NotificationTipsHelper.recordNotificationTipsClosed()
    }

    override fun onDialogClose(which: Int) {
        if (!pushOpened) {
            TrackUtils.sendPageExposure("message", "open_push", "do_not_open", null)
        }
    }
}
