/*
 * Shows upload progress as a card with a rounded thumbnail on the left, a percentage drawn over
 * it, and a column of status text, hint and progress bar to its right. The constructor builds the
 * hierarchy once, and update is then called repeatedly with the current path, batch position and
 * percent.
 */
package com.taobao.tixel.magicwand.business.main.shootcut.upload

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.bumptech.glide.Glide
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants
import com.taobao.tixel.magicwand.common.view.ViewFactory
import com.taobao.tixel.util.drawable.DrawableUtils
import com.taobao.tixel.widget.rlayout.RoundImageView

class ShootCutUploadView : FrameLayout {
    private val thumbView: RoundImageView
    private val mTvProgress: TextView
    private val statusText: TextView
    private var mProgressBar: ProgressBar
    /**
     * These start at 1/1, so a first update for a single file leaves the default status text
     * alone, which already matches the count <= 1 wording.
     */
    private var mIndex: Int = 1
    private var mCount: Int = 1
    /**
     * This starts empty, so the first update with a non-empty path always loads a thumbnail.
     */
    private var lastPath:String = ""

    constructor(context: Context) : super(context) {
        thumbView = RoundImageView(context)
        mTvProgress = ViewFactory.createTextView(context, Color.WHITE, 12).apply {
            gravity = Gravity.CENTER
        }
        statusText = ViewFactory.createTextView(context, ThemeConstants.color99EFEFEF, 14).apply {
            text = "录制上传中..."
        }

        // It is inflated without a parent, so its size comes from the LinearLayout params it is
        // given below.
        mProgressBar = LayoutInflater.from(context).inflate(R.layout.progress_bar,null) as ProgressBar


        // The thumbnail and the progress text share one layout params instance
        val thumbParams = LayoutParams(ThemeConstants.dimen51Dp, ThemeConstants.dimen51Dp).apply {
            gravity = Gravity.CENTER_VERTICAL
            leftMargin = ThemeConstants.dimen18Dp
        }
        addView(thumbView, thumbParams)


        // Reusing thumbParams stacks the text over the 51dp thumbnail, and the text's CENTER
        // gravity centres the percentage in that box.
        addView(
            mTvProgress,
            thumbParams
        )


        val tvHint = ViewFactory.createTextView(context,ThemeConstants.color4CFFFFFF, 12).apply {
            text = "上传过程中请不要关闭App或者锁屏"
        }

        val layout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(statusText)
            addView(tvHint, LinearLayout.LayoutParams(-2,-2).apply {
                topMargin = ThemeConstants.dimen6Dp
            })
            addView(mProgressBar, LinearLayout.LayoutParams(-1,
                ThemeConstants.dp2
            ).apply {
                topMargin = ThemeConstants.dimen9Dp
                rightMargin = ThemeConstants.dimen21Dp
            })
        }
        addView(layout, LayoutParams(-1, -2).apply {
            gravity = Gravity.CENTER_VERTICAL
            // The 84dp margin clears the thumbnail: an 18dp margin plus a 51dp width leaves a 15dp
            // gap.
            leftMargin = ThemeConstants.dimen84Dp
        })

        background = DrawableUtils.getRoundRectShapeDrawable(
            ThemeConstants.dimen15Dp,
            ThemeConstants.dimen15Dp,
            0,
            0,
            ThemeConstants.color1A1A1A)
    }

    fun update(path: String, index: Int, count: Int, progress: Int) {
        // For example, update(p, 2, 3, 40) after 1/1 shows (2/3) in the status, and a second call
        // with 2/3 skips this block.
        if (index != this.mIndex || count != this.mCount) {
            this.mIndex = index
            this.mCount = count
            statusText.text =
                if (count <= 1) "录制上传中..." else "录制上传中...（${mIndex}/${mCount}）"
        }
        if(path != lastPath){
            lastPath = path
            // Skipping an unchanged path avoids starting a new Glide request on every progress
            // tick.
            Glide.with(context).load(path).into(thumbView)
        }
        mTvProgress.text = "${progress}%"
        mProgressBar.progress = progress
    }
}
