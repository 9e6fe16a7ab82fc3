/*
 * Builds the export preview screen as a vertical LinearLayout whose children appear in the order
 * init adds them: title bar, hint text, video view, publish options and a finish button. One
 * callback is shared by the title listener, the publish view and the finish button, so back,
 * complete and publish actions all reach the same owner. Template 6 hides the hint and the finish
 * button but keeps their space.
 */
package com.taobao.tixel.magicwand.business.export.preview

import android.content.Context
import android.graphics.Color
import android.graphics.RectF
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.business.publish.alternative.ExportActionListener
import com.taobao.tixel.magicwand.business.publish.alternative.PublishAlternativeFlags
import com.taobao.tixel.magicwand.business.publish.alternative.PublishAlternativeViewNew
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants
import com.taobao.tixel.magicwand.common.player.PlayCenterController
import com.taobao.tixel.magicwand.common.view.CommonTitleView
import com.taobao.tixel.magicwand.common.view.ViewFactory
import com.taobao.tixel.pibusiness.common.utils.ProjectParams

class VideoExportPreviewContainer(
    context: Context,
    videoPlayerManager: PlayCenterController,
    ratio: Float,
    callBack: ExportPreviewCallback
) :
    LinearLayout(context) {

    /**
     * Only this rect's width and height become the video view's size; its left and top are
     * computed, but the layout positions the view with gravity and topMargin instead.
     */
    private val mRectF = RectF()

    private var playerManager: PlayCenterController? = null

    private var titleView: CommonTitleView? = null

    /**
     * Adds back and complete actions to the publish actions inherited from ExportActionListener.
     */
    interface ExportPreviewCallback : ExportActionListener {
        fun onExportBack()
        fun onExportComplete()
    }

    private fun addPublishView(context: Context, callback: ExportPreviewCallback) {
        val publishView = PublishAlternativeViewNew(context, callback).also {
            // The computed flags are masked by fixed constants, and masked once more when the
            // enter op equals "pailijian", before the publish view receives them.
            val publishMask = PublishAlternativeFlags.INSTANCE.computeFlags() and 0x7e and 0x6f and 0x5f
            it.onResolutionStep(
                if (TextUtils.equals(ProjectParams.getEnterOp(), "pailijian")) publishMask and 0x77 else publishMask
            )
        }
        val publishParam = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).also {
            it.leftMargin = ThemeConstants.dp30
            it.rightMargin = ThemeConstants.dp30
            it.gravity = Gravity.CENTER_HORIZONTAL
        }

        // Publish options sit below the video view with 30dp side margins.
        addView(publishView as View, publishParam)

    }

    private fun addTitleBar(callback: ExportPreviewCallback) {
        titleView = CommonTitleView(context).also {
            it.setTitleText("")
            it.setRightTextColor(Color.WHITE)
            it.setRightTextVisibility(View.GONE)
            it.setTitleListener(PreviewTitleListener(callback))
            // The title is empty and the right text is hidden, so the bar only routes title
            // actions to the callback.
            addView(it, LayoutParams.MATCH_PARENT, ThemeConstants.dimen44Dp)
        }
    }

    init {
        // Children are added top to bottom in this order, so reordering these calls reorders the
        // screen.
        orientation = LinearLayout.VERTICAL
        addTitleBar(callBack)
        addHintView(context)
        setupVideoView(videoPlayerManager, ratio)
        addPublishView(context, callBack)
        addFinishButton(callBack)
    }

    private fun addFinishButton(callback: ExportPreviewCallback) {
        val finish = ViewFactory.createTextView(context, Color.WHITE, 18)
        finish.text = "完成"
        val layoutParam = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        layoutParam.gravity = Gravity.CENTER_HORIZONTAL
        finish.setOnClickListener(PreviewClickListener(callback))
        addView(finish, layoutParam)
        // INVISIBLE rather than GONE keeps the button's space, so the layout above does not shift.
        if (ProjectParams.getTemplate() == 6) {
            //完成按钮
            finish.visibility = View.INVISIBLE
        }
    }

    private fun addHintView(context: Context) {
        val hintView = TextView(context).also {
            it.setText(R.string.video_export_hint)
            it.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18F)
            it.gravity = Gravity.CENTER
            it.setTextColor(Color.WHITE)
            it.compoundDrawablePadding = ThemeConstants.dimen7Dp
            // The success icon sits left of the text with 7dp padding.
            it.setCompoundDrawablesWithIntrinsicBounds(
                getContext().getDrawable(R.drawable.icon_export_local_succ),
                null,
                null,
                null
            )
        }
        val hintParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).also {
            it.gravity = Gravity.CENTER_HORIZONTAL
        }
        addView(hintView, hintParams)

        if (ProjectParams.getTemplate() == 6) {
            hintView.visibility = View.INVISIBLE
        }


    }

    private fun setupVideoView(videoPlayerManager: PlayCenterController, ratio: Float) {
        playerManager = videoPlayerManager
        // Ratios below 1 fit the height: screen height minus 368dp, with the width following, e.g.
        // height 1000 at ratio 0.5625 gives width 562.
        if (ratio < 1) {
            val sideHeight = ThemeConstants.screenHeight - ThemeConstants.dimen368Dp
            mRectF.top = ThemeConstants.dimen80Dp.toFloat()
            mRectF.bottom = mRectF.top + sideHeight
            val videoWidth = (sideHeight * ratio).toInt()
            // shr 1 halves the spare width to center the view, e.g. (1080 - 562) shr 1 = 259.
            mRectF.left = ((ThemeConstants.screenWidth - videoWidth) shr 1).toFloat()
            mRectF.right = mRectF.left + videoWidth
        } else {
            // Ratios of 1 or more fit the width: screen width minus 25dp on each side, with height
            // width/ratio, e.g. 930 at ratio 1.5 gives 620.
            val sideWidth = ThemeConstants.screenWidth - ThemeConstants.dimen25Dp * 2
            mRectF.left = ((ThemeConstants.screenWidth - sideWidth) shr 1).toFloat()
            mRectF.right = mRectF.left + sideWidth
            mRectF.top = ThemeConstants.dimen80Dp.toFloat()
            mRectF.bottom = mRectF.top + (sideWidth / ratio).toInt()
        }
        val params = LayoutParams(mRectF.width().toInt(), mRectF.height().toInt()).also {
            it.gravity = Gravity.CENTER_HORIZONTAL
            it.topMargin = ThemeConstants.dimen21Dp
        }
        // The player's video view must have no parent yet, since addView throws for an attached
        // view. playerManager is set at the top of this method, so !! cannot fail here.
        addView(playerManager!!.videoView, params)
    }
}
