/*
 * Receives update-prompt requests and shows each one as a CustomUpdateDialog on the top activity.
 * showDialog drops any request that lacks a message or a callback and refreshes the installNow
 * field. When no usable activity is on top, it schedules a delayed task holding the same arguments
 * instead of showing the dialog. The private overload builds the dialog, falls back to default
 * button labels and wires accept and cancel to the callback.
 */
package com.taobao.tixel.magicwand.business.updata

import android.app.Activity
import android.text.TextUtils
import android.util.Log
import com.taobao.tixel.pifoundation.arch.ActivityStack
import com.taobao.tixel.util.thread.ThreadUtils
import com.taobao.update.callback.DialogCallback
import com.taobao.update.callback.DialogListener
import com.taobao.update.core.UpdateSdk

class CustomUpdateImp : DialogListener {

    companion object {

        private var sAlertShown = false
    }

    private var alertShown = sAlertShown

    private var installNow = false

    override fun showDialog(message: String?, callback: DialogCallback?) {
        Log.d("UIConfirmImpl", "alertForConfirm${UpdateSdk.getApplication()}")
        if (message == null) {
            return
        }
        if (callback == null) {
            return
        }

        // installNow is true only for this exact confirm text and is set again on every
        // request.
        installNow = "立即安装" == (callback.getConfirmText())

        var isValid = true

        val activity: Activity? = ActivityStack.getTopActivity()
        if (activity == null) {
            isValid = false
            Log.e("UIConfirmImpl", "activity is null")
        } else {
            val activityName: String = activity.javaClass.name
            // The GuideActivity check is case-sensitive, while the welcome check lowercases the
            // class name first, so a class named WelcomeActivity is also rejected.
            if (activityName.contains("GuideActivity")) {
                Log.e("UIConfirmImpl", "activity is invalid")
                isValid = false
            } else if (activityName.toLowerCase().contains("welcome")) {
                Log.e("UIConfirmImpl", "activity is invalid")
                isValid = false
            }
        }
        if (!isValid) {
            //延时再次尝试
            ThreadUtils.postDelayed(2, UpdateDelayedTask(this, message, callback), 2000L)
            return
        }
        // activity cannot be null here, because isValid stays true only in the branch where
        // activity is non-null.
        showDialog(activity!!, message, callback, installNow)
    }

    private fun showDialog(
        activity: Activity,
        message: String,
        callback: DialogCallback,
        installNow: Boolean
    ) {
        // 在activity生命周期内的异常捕捉
        try {
            // Any throw while building or showing the dialog is only printed, so the prompt is
            // then not shown and neither callback method runs.
            CustomUpdateDialog(activity)
                .setMessage(message)
                .setAcceptButton(
                    textOrDefault(callback.getConfirmText() ?: "", "同意"),
                    { callback.onConfirm() }
                )
                .setCancelButton(
                    textOrDefault(callback.getCancelText() ?: "", "拒绝"),
                    { callback.onCancel() }
                )
                .setInstallMode(installNow)
                .show()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Null button texts arrive here as empty strings, so both null and empty texts select the
     * default label.
     */
    private fun textOrDefault(text: String, default: String): String {
        return if (TextUtils.isEmpty(text)) {
            default
        } else {
            text
        }
    }

}
