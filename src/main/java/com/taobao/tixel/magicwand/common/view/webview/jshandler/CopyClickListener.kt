/*
 * Reacts to a tap on the copy row of ShootcutNotSupportDialog. It switches that dialog's copy icon
 * and label to their copied state, then puts the feedback group id from QinpaiConfig on the system
 * clipboard as plain text.
 */
package com.taobao.tixel.magicwand.common.view.webview.jshandler

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.common.config.QinpaiConfig
import com.taobao.tixel.magicwand.common.utils.ResourceUtils
import com.taobao.tixel.util.drawable.ViewUtils2

internal class CopyClickListener(private val dialog: ShootcutNotSupportDialog) : View.OnClickListener {
    override fun onClick(v: View) {
        // Taps that ViewUtils2 flags as too quick return here, before the icon, label or clipboard
        // change.
        if (ViewUtils2.isFastClick()) {
            return
        }

        dialog.ivCopy.setBackground(dialog.getHostContext().getDrawable(R.drawable.shootcut_discuss_copyed))
        dialog.tvCopy.setText(ResourceUtils.getString(R.string.shootcut_discuss_copyed))
        val clipboardManager =
            dialog.getHostContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clipData =
            ClipData.newPlainText("data", QinpaiConfig.getFeedbackDingdingGroupId())
        clipboardManager.setPrimaryClip(clipData)
    }

}
