/*
 * Builds a confirmation dialog for stopping one upload. It shows the upload's image from
 * mData.path, a title with the live id, and an estimated remaining time taken from the UploadState
 * progress fields. The init block configures the window: no title, transparent background,
 * centered, and the screen width minus 45dp on each side. It then fills the views and wires close,
 * continue and back-up listeners, each given this dialog.
 */
package com.taobao.tixel.magicwand.business.main.shootcut.upload

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.common.dialog.builder2.ListenerDialog
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants
import com.taobao.tixel.util.drawable.DrawableUtils

class StopUploadDialog(val mContext: Context, val mData: UploadState) :
    ListenerDialog(mContext) {
    /**
     * The lazy lookups run on first access, which happens inside init after setContentView. Before
     * that, findViewById would not find these ids.
     */
    private val ivClose: ImageView by lazy {
        findViewById<ImageView>(R.id.iv_close)
    }
    private val ivIcon: ImageView by lazy {
        findViewById<ImageView>(R.id.iv_icon)
    }
    private val tvTitle: TextView by lazy {
        findViewById<TextView>(R.id.tv_title)
    }
    private val tvDesc: TextView by lazy {
        findViewById<TextView>(R.id.tv_desc)
    }
    private val tvGotIt: TextView by lazy {
        findViewById<TextView>(R.id.tv_got_it)
    }
    private val tvOK: TextView by lazy {
        findViewById<TextView>(R.id.tv_ok)
    }

    init {
        val contentView: View
        val time: Long
        val duration: String
        setCanceledOnTouchOutside(false)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.stop_upload_dialog_layout)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setLayout(
            ThemeConstants.screenWidth - ThemeConstants.dimen45Dp * 2,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        window?.setGravity(Gravity.CENTER)
        contentView = findViewById<View>(R.id.content_layout)
        contentView.background =
            DrawableUtils.createSolidRoundRect(
                ThemeConstants.color242424,
                ThemeConstants.dp8
            )
        Glide.with(mContext).load(
            mData.path
        )
            .into(ivIcon)
        tvTitle.text = "直播翻拍 ${mData.liveId}"
        // remainingTime is a getter with no backing field, so reading it here works even though it
        // is declared below init.
        time = remainingTime
        // The value is treated as milliseconds and whole units are truncated: 150000 gives "2分钟",
        // while exactly 60000 falls to the else branch and gives "60秒钟".
        duration = if (time > 60 * 1000) {
            "${(time / (60 * 1000)).toString()}分钟"
        } else {
            "${(time / 1000).toString()}秒钟"
        }
        tvDesc.setText("当前素材上传还需要${duration},结束上传不会影响其他任务上传")
        ivClose.setOnClickListener(DismissClickListener(this))
        tvGotIt.background = DrawableUtils.createSolidRoundRect(
            ThemeConstants.colorFB393F,
            ThemeConstants.dimen4Dp
        )
        tvGotIt.setOnClickListener(ContinueClickListener(this))
        tvOK.background = DrawableUtils.createSolidRoundRect(
            ThemeConstants.color353638,
            ThemeConstants.dimen4Dp
        )
        tvOK.setOnClickListener(BackUpClickListener(this))
    }

    /**
     * Extrapolates from the pace so far: elapsed time (finishedTime - createdTime) divided by
     * progress made (count - index), times what is left (100 - count). For example, count 40,
     * index 20 and 60000 elapsed give 60 * 60000 / 20 = 180000. Equal count and index return 0 to
     * avoid dividing by zero, and a negative result is clamped to 0.
     */
    val remainingTime: Long
        get() {
            if (mData.count == mData.index) return 0
            val time =
                (100 - mData.count) * (mData.finishedTime - mData.createdTime) / (mData.count - mData.index)
            return if (time <= 0) 0 else time
        }
}
