/*
 * Builds an export progress overlay: a vertical card holding a ring indicator with a percentage
 * label, a title and a cancel button, with colors chosen by darkTheme. The constructor stores
 * darkTheme and then calls setup, which creates the card first because the other helpers add into
 * mContentView. The call order ring, title, button fixes their top-to-bottom order. setProgress2
 * forwards to RingView, which stores the value, rebuilds its label and invalidates; onLayout
 * derives the circle geometry and onDraw paints the label, a full background ring and the progress
 * arc.
 */
package com.taobao.tixel.pibusiness.export.progress

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.taobao.tixel.pibusiness.R
import com.taobao.tixel.pifoundation.ui.ConfigRegistry
import com.taobao.tixel.pifoundation.util.style.DrawableFactory
import com.taobao.tixel.pifoundation.util.style.ScreenUtil
import com.taobao.tixel.pifoundation.util.style.UiStyles
import com.taobao.tixel.piuikit.common.UiViewFactory
import kotlin.math.ceil

/**
 * 视频导出进度浮层
 */
class VideoExportView(
    context: Context,
    title: String,
    darkTheme: Boolean,
    callback: Callback
) :
    FrameLayout(context) {

    /**
     * Assigned in init before setup runs, so the helpers and the inner RingView read the chosen
     * theme.
     */
    private val darkTheme: Boolean
    private lateinit var mContentView: LinearLayout
    /**
     * Set by addProgressView during construction, so setProgress2 can use it on any built
     * instance.
     */
    private lateinit var progressView: RingView

    private fun addTitle(title: String) {
        val textView = UiViewFactory.createSingleLineTextView(
            context,
            if (darkTheme) Color.WHITE else UiStyles.colorHex333333,
            16
        )
        textView.paint.isFakeBoldText = true
        textView.text = title
        textView.gravity = Gravity.CENTER_HORIZONTAL
        val params =
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        // Spacing between the title and the cancel button added below it.
        params.bottomMargin = UiStyles.dp24
        params.gravity = Gravity.CENTER_HORIZONTAL
        mContentView.addView(textView, params)
    }

    private fun addCancelButton(callback: Callback) {
        val textView = UiViewFactory.createSingleLineTextView(
            context,
            if (darkTheme) Color.WHITE else UiStyles.colorHex111111,
            16
        )
        textView.text = getResources().getText(R.string.cancel)
        textView.gravity = Gravity.CENTER
        val backgroundColor =
            if (darkTheme) UiStyles.colorHex313233 else UiStyles.colorHexF0F2F5
        val background =
            DrawableFactory.createSolidRoundedGradient(backgroundColor, UiStyles.dp24)
        textView.background = background
        // Width -1 is MATCH_PARENT, so the button spans the card inside its horizontal padding.
        mContentView.addView(textView, -1, UiStyles.dimen48dp)

        // The Callback is handed to ExportCancelClickListener, which receives the button's taps.
        textView.setOnClickListener(ExportCancelClickListener(callback))
    }

    private fun addContentView() {
        mContentView = LinearLayout(context)
        mContentView.orientation = LinearLayout.VERTICAL
        mContentView.background = getResources().getDrawable(
            if (darkTheme) R.drawable.bg_export_dialog_black else R.drawable.bg_export_dialog
        )
        mContentView.setPadding(
            UiStyles.dimen16dp,
            UiStyles.dimen32dp,
            UiStyles.dimen16dp,
            UiStyles.dimen32dp
        )

        addView(
            mContentView,
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
    }

    private fun addProgressView() {
        progressView = RingView(context)
        // Square bounds matter: RingView derives its radius from width alone and centers on both
        // axes.
        val params = LinearLayout.LayoutParams(
            UiStyles.dimen75dp,
            UiStyles.dimen75dp
        )
        params.gravity = Gravity.CENTER_HORIZONTAL
        params.bottomMargin = UiStyles.ringBottomMargin
        mContentView.addView(progressView, params)
    }

    /**
     * A fun interface, so callers may pass a lambda for onCancel2.
     */
    fun interface Callback {
        fun onCancel2()
    }

    init {
        this.darkTheme = darkTheme
        setup(title, callback)
    }

    fun setup(title: String, callback: Callback) {
        setBackgroundColor(Color.TRANSPARENT)
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        addContentView()
        addProgressView()
        addTitle(title)
        addCancelButton(callback)
    }

    /**
     * Passes the value unchanged; the ring treats 100 as a full circle.
     */
    fun setProgress2(progress: Int) {
        progressView.setProgress(progress)
    }

    /**
     * An inner class, so its init can read the outer darkTheme for the label color.
     */
    inner class RingView(context: Context) : View(context) {
        private val backgroundPaint: Paint = Paint()
        private val progressPaint: Paint = Paint()

        private val mTextPaint = Paint()
        private var mProgress = 0
        private var mRadius = 0f
        private val mStrokeWidth = ScreenUtil.dip2px(context, 5.5f).toFloat()
        private val mTextHeight: Float

        private var centerX = 0f
        private var centerY = 0f
        private var textWidth = 0f
        private var arcRect = RectF()
        private var text = "0%"

        override fun onDraw(canvas: Canvas?) {
            super.onDraw(canvas)

            val text = this.text
            // Re-measured on every draw because the label width changes with the digit count; the
            // text starts at centerX minus half that width. The baseline sits a fifth of the text
            // height below center, so a 20px height gives centerY + 4. The arc starts at -90
            // degrees, the top, and sweeps progress/100*360 clockwise, so 25 gives 90 degrees and
            // ends at three o'clock.
            textWidth = mTextPaint.measureText(text, 0, text.length)

            // 绘制文字
            canvas?.drawText(
                this.text,
                centerX - textWidth / 2,
                centerY + mTextHeight / 5,
                mTextPaint
            )

            // 绘制背景圆环
            canvas?.drawArc(arcRect, -90f, 360f, false, backgroundPaint)

            // 绘制进度弧
            canvas?.drawArc(
                arcRect,
                -90f,
                mProgress.toFloat() / 100f * 360,
                false,
                progressPaint
            )
        }

        override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
            super.onLayout(changed, left, top, right, bottom)
            centerX = this.width / 2f
            centerY = this.height / 2f
            // Insetting by the full stroke width keeps the stroke, which is centered on the path,
            // inside the view. A width of 200 with a stroke of 15 gives radius 85, an arc rect
            // from 15 to 185, and an outer stroke edge at 192.5.
            mRadius = this.width / 2f - mStrokeWidth
            arcRect.left = centerX - mRadius
            arcRect.top = centerY - mRadius
            arcRect.right = centerX + mRadius
            arcRect.bottom = centerY + mRadius
        }

        fun setProgress(progress: Int) {
            mProgress = progress
            // invalidate schedules onDraw so the new arc and label appear.
            text = "$progress%"
            invalidate()
        }


        init {
            backgroundPaint.isAntiAlias = true
            backgroundPaint.color = Color.parseColor("#333D7EFF")
            backgroundPaint.style = Paint.Style.STROKE
            backgroundPaint.strokeWidth = mStrokeWidth.toFloat()

            progressPaint.isAntiAlias = true
            progressPaint.color =
                ConfigRegistry.config.primaryColor()
            progressPaint.style = Paint.Style.STROKE
            progressPaint.strokeWidth = mStrokeWidth.toFloat()
            // Round caps apply only to the ends of the progress arc; the background ring is drawn
            // as a closed circle.
            progressPaint.strokeCap = Paint.Cap.ROUND

            mTextPaint.isAntiAlias = true
            mTextPaint.color = if (darkTheme) Color.WHITE else UiStyles.colorHex111111
            mTextPaint.style = Paint.Style.FILL
            mTextPaint.textSize = UiStyles.dimen16dp.toFloat()

            val fontMetrics = mTextPaint.fontMetrics
            // ascent is negative, so descent minus ascent is the full line height, rounded up. It
            // is computed once because this paint's text size is set only here.
            mTextHeight = ceil(fontMetrics.descent - fontMetrics.ascent)
        }
    }
}
