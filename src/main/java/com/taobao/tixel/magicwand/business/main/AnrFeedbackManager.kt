/*
 * Shows a one-time feedback prompt after a detected ANR. When the remote switch allows it, a task
 * delayed by three seconds reads a stored flag. Only if the flag is set does it open a dialog
 * whose confirm action opens the feedback page tagged with an ANR origin. The flag is cleared
 * right after the dialog is shown, so each detection gives at most one prompt.
 */
package com.taobao.tixel.magicwand.business.main

import android.content.Context
import com.alibaba.fastjson.JSONObject
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.business.feedbook.FeedBookDialog
import com.taobao.tixel.magicwand.common.env.EnvConfig2
import com.taobao.tixel.magicwand.common.navigation.UrlNavigator
import com.taobao.tixel.magicwand.common.track.ExportTracker
import com.taobao.tixel.magicwand.common.orange.OrangeHelper
import com.taobao.tixel.magicwand.common.ut.UTHelper
import com.taobao.tixel.magicwand.common.utils.ResUtils
import com.taobao.tixel.pifoundation.util.ResourceUtil
import com.taobao.tixel.util.sp.PreferencesUtils
import com.taobao.tixel.util.thread.ThreadManager

object AnrFeedbackManager {

    @JvmStatic
    fun checkShowFeedbackDialog(context: Context) {
        // The switch is checked before scheduling, so when it is off nothing is posted and the
        // stored flag stays as it was.
        if (!OrangeHelper.enableANRFeedbackDialog()) {
            return
        }
        ThreadManager.postDelayed(2, {
            // The flag is read inside the delayed task rather than when scheduling, so its value
            // three seconds later decides whether the dialog appears.
            if (!PreferencesUtils.getBoolean(context, "key_anr_detected", false)) {
                return@postDelayed
            }
            FeedBookDialog(
                context,
                ResourceUtil.getString(R.string.feedback_anr_content),
                {
                    val extra = JSONObject()
                    // The feedback page gets this as its extraInfo parameter, a JSON string such
                    // as {"from":"ANR"}.
                    extra["from"] = "ANR"
                    UrlNavigator.open(
                        context,
                        ResUtils.getString(R.string.feedback),
                        EnvConfig2.instance
                            .buildUrl(
                                mapOf(
                                    "extraInfo" to extra.toJSONString()
                                )
                            )
                    )
                    ExportTracker.statControlDisplay(null, "anr_feedback", "go_feedback", null)
                }
            ).apply {
                setTitleText(ResourceUtil.getString(R.string.feedback_title))
            }.show()
            UTHelper.statControlDisplay(null, "anr_feedback", "dialog_show", null)
            // Cleared only after the dialog is shown, so later calls return early until the flag
            // is set to true again.
            PreferencesUtils.putBoolean(context, "key_anr_detected", false)
        }, 3 * 1000L)
    }
}
