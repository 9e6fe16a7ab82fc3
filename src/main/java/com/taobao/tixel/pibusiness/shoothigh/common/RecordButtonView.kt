/*
 * Draws a round record button. While idle it shows its image as a normal ImageView. While
 * recording it draws a translucent circle, a progress arc starting at the top and a filled rounded
 * square in the centre. onLayout computes the arc and square rectangles that onDraw uses, so
 * drawing before the first layout uses empty rectangles. setProgress and setRecording store state
 * and invalidate. Progress is on a 0–100 scale where 100 is a full turn.
 */
package com.taobao.tixel.pibusiness.shoothigh.common

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import androidx.appcompat.widget.AppCompatImageView
import com.taobao.tixel.pifoundation.ui.ConfigRegistry
import com.taobao.tixel.pifoundation.util.style.UiStyles

class RecordButtonView(context: Context) : AppCompatImageView(context) {
    /**
     * 圆形背景画笔
     */
    private lateinit var mBgPaint: Paint

    /**
     * 进度画笔
     */
    private lateinit var mProgressPaint: Paint

    private var recording = false

    /**
     * 圆心x坐标
     */
    private var centerX = 0f

    /**
     * 圆心y坐标
     */
    private var centerY = 0f

    /**
     * 当前进度
     */
    private var mProgress = 0f

    /**
     * 进度条宽度
     */
    private val ringWidth = UiStyles.dimen4dp.toFloat()

    /**
     * 中心圆角矩形的半边长
     */
    private val centerRadius = UiStyles.dimen15dp

    /**
     * 半径
     */
    private var mRadius = 0f

    /**
     * 声明一个矩形对象,用于定位圆弧的位置
     */
    private var progressRect = RectF()

    /**
     * 录制中绘制的中心圆角矩形
     */
    private var centerRect = RectF()

    private lateinit var mCenterPaint: Paint

    /**
     * This block runs after ringWidth and centerRadius are initialized only because they are
     * declared above it. Moved higher, it would build the progress paint with a stroke width of 0.
     */
    init {
        init()
    }

    /**
     * 进度条颜色：主题色加透明度
     */
    private val progressColor: Int
        /**
         * The color is computed on each read, but init() reads it only once, so the progress paint
         * keeps the primary color from construction time. An alpha of 99 out of 255 makes the ring
         * translucent.
         */
        private get() {
            val config = ConfigRegistry.getConfig()
            val color = config.primaryColor()
            return Color.argb(99, Color.red(color), Color.green(color), Color.blue(color))
        }

    private fun init() {
        //使用抗锯齿功能
        mBgPaint = Paint()
        mBgPaint.setAntiAlias(true)
        //设置画笔颜色-灰色#f2f2f2
        mBgPaint.setColor(Color.parseColor("#99F2F2F2"))

        mProgressPaint = Paint()
        //使用抗锯齿功能
        mProgressPaint.setAntiAlias(true)
        //设置画笔颜色
        mProgressPaint.setColor(progressColor)
        //设置圆环宽度
        mProgressPaint.setStrokeWidth(ringWidth)
        //设置空心
        mProgressPaint.style = Paint.Style.STROKE
        //设置圆形线帽
        mProgressPaint.strokeCap = Paint.Cap.ROUND

        mCenterPaint = Paint()
        //使用抗锯齿功能
        mCenterPaint.setAntiAlias(true)
        //设置画笔颜色
        mCenterPaint.setColor(ConfigRegistry.getConfig().primaryColor())
        //设置实心
        mCenterPaint.style = Paint.Style.FILL
        //设置圆形线帽
        mCenterPaint.strokeCap = Paint.Cap.ROUND
    }

    override fun onDraw(canvas: Canvas?) {
        // When idle, only the ImageView's own drawing runs, and progress is not shown.
        if (!recording) {
            super.onDraw(canvas)
            return
        }
        if (canvas != null) {
            //绘制圆形背景
            canvas.drawCircle(getWidth() / 2.0f, getHeight() / 2.0f, getWidth() / 2.0f, mBgPaint)
            //绘制进度圆弧
            canvas.drawArc(
                progressRect,
                -90f,
                mProgress / 100 * 360, false,
                mProgressPaint
            )
            //绘制中心圆角矩形
            canvas.drawRoundRect(
                centerRect,
                UiStyles.dimen6dp.toFloat(),
                UiStyles.dimen6dp.toFloat(), mCenterPaint
            )
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        centerX = getWidth() / 2.0f //圆心位置即为中点
        centerY = getHeight() / 2.0f //圆心位置即为中点
        // The radius is inset by the ring width so the stroke, which is centred on the path, stays
        // inside the view. For example, a 100 px wide view with a 4 px ring gives radius 46 and an
        // arc rectangle from 4 to 96.
        mRadius = getWidth() / 2.0f - ringWidth //圆半径

        progressRect.left = centerX - mRadius
        progressRect.top = centerY - mRadius
        progressRect.right = centerX + mRadius
        progressRect.bottom = centerY + mRadius

        // The centre square measures 2 × centerRadius on each side, so with 15 dp it is 30 dp
        // wide, and onDraw rounds its corners by 6 dp.
        centerRect.left = centerX - centerRadius
        centerRect.top = centerY - centerRadius
        centerRect.right = centerX + centerRadius
        centerRect.bottom = centerY + centerRadius
    }

    /**
     * This does no clamping, so callers keep the value within 0–100 for a partial arc.
     */
    fun setProgress(progress: Float) {
        mProgress = progress
        invalidate()
    }

    /**
     * This invalidates, so the new state shows at once. Starting resets
     * progress to 0; stopping keeps the last value.
     */
    fun setRecording(recording: Boolean) {
        this.recording = recording
        if (this.recording) {
            mProgress = 0f
        }
        invalidate()
    }
}
