/*
 * A centered dialog that shows a feedback group id from QinpaiConfig and lets the user copy it.
 * The init block sets the layout first, then styles the views and wires their clicks. The close
 * icon and the got-it button both dismiss it, and the copy row switches to a copied look and puts
 * the id on the clipboard.
 */
package com.taobao.tixel.magicwand.common.view.webview.jshandler

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.common.constdef.UIConst
import com.taobao.tixel.magicwand.common.dialog.AvoidLeakDialog
import com.taobao.tixel.magicwand.common.config.QinpaiConfig
import com.taobao.tixel.pifoundation.util.ResourceUtil
import com.taobao.tixel.util.ui.DrawableBgUtil
import com.taobao.tixel.util.ui.ViewUtil

class ShootLiveDisableDialog(val mContext: Context) : AvoidLeakDialog(mContext) {

    /**
     * These lazy lookups run on first read, which happens in init after setContentView; reading
     * one earlier would find no view.
     */
    private val ivClose by lazy {
        findViewById<ImageView>(R.id.iv_close)
    }

    private val tvConnect by lazy {
        findViewById<TextView>(R.id.tv_connect)
    }

    private val llCopyContainer by lazy {
        findViewById<View>(R.id.ll_copy_container)
    }

    private val ivCopy by lazy {
        findViewById<ImageView>(R.id.iv_copy)
    }


    private val tvCopy by lazy {
        findViewById<TextView>(R.id.tv_copy)
    }

    private val tvGotIt by lazy {
        findViewById<TextView>(R.id.tv_got_it)
    }

    init {
        setCanceledOnTouchOutside(false)
        // Android requires window features to be requested before setContentView, or it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.shootcut_not_support_dialog_layout)
        window?.run {
            // A transparent window background leaves only the rounded content_layout background
            // visible.
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setGravity(Gravity.CENTER)
        }

        val contentLayout = findViewById<View>(R.id.content_layout)
        contentLayout.background = DrawableBgUtil.getFullRectBg(UIConst.color_242424,UIConst.dp8)

        ivClose.setOnClickListener {
            dismiss()
        }

        tvConnect.text = "钉钉群：${QinpaiConfig.getFeedbackDingdingGroupId()}"
        tvGotIt.background = DrawableBgUtil.getFullRectBg(UIConst.color_FB393F,UIConst.dp4)
        tvGotIt.setOnClickListener {
            dismiss()
        }

        ivCopy.background = mContext.getDrawable(R.drawable.shootcut_discuss_copy)
        llCopyContainer.setOnClickListener {
            // Taps that ViewUtil.isFastClick flags are dropped before any state change.
            if (ViewUtil.isFastClick()) {
                return@setOnClickListener
            }
            // The copied look is never reset, so later taps keep it and copy the id again.
            ivCopy.background = mContext.getDrawable(R.drawable.shootcut_discuss_copyed)
            tvCopy.text = ResourceUtil.getString(R.string.shootcut_discuss_copyed)
            val mClipboard = mContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // The clip holds only the bare id, without the label prefix shown in tvConnect.
            val clipData = ClipData.newPlainText("data", QinpaiConfig.getFeedbackDingdingGroupId())
            mClipboard.setPrimaryClip(clipData)
        }

    }
}
