package com.taobao.tixel.magicwand.business.camera

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import com.taobao.tixel.api.media.camera.CameraController as CameraClient
import com.taobao.tixel.util.ui.DensityUtil

/**
 * Tap to focus over the camera preview: a tap on the record view focuses the camera there and
 * shows the focus ring (animated by FocusViewHelper); focusInCenter focuses on the middle of the
 * preview. One focus runs at a time.
 */
@SuppressLint("ClickableViewAccessibility")
class CameraOverlayHelper(context: Context, private val container: FrameLayout, private val cameraController: CameraController) {

    /**
     * The focus ring: a square outline.
     */
    class FocusView(context: Context) : View(context) {
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            color = Color.parseColor("#FFD200")
            strokeWidth = DensityUtil.dip2px(context, 1.5f).toFloat()
        }

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            val inset = paint.strokeWidth / 2
            canvas.drawRect(inset, inset, width - inset, height - inset, paint)
        }
    }

    private val focusView = FocusView(context)
    private val focusViewHelper: FocusViewHelper
    private var isFocusing = false

    /**
     * Height of the preview on the record view; taps below it are not on the preview. 0 until the
     * view is laid out, and then the whole view counts.
     */
    private var previewHeight = 0

    init {
        val size = DensityUtil.dip2px(context, 70f)
        container.addView(focusView, FrameLayout.LayoutParams(size, size))
        focusView.visibility = View.INVISIBLE
        focusViewHelper = FocusViewHelper(context, focusView)
        // Only touches that no control of the record view takes reach the container itself.
        container.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                focusAt(event.x, event.y, event.rawX, event.rawY)
            }
            true
        }
    }

    fun updatePreviewHeight(height: Int) {
        previewHeight = height
    }

    fun focusInCenter() {
        val location = IntArray(2)
        container.getLocationOnScreen(location)
        val x = container.width / 2f
        val y = previewAreaHeight() / 2f
        focusAt(x, y, location[0] + x, location[1] + y)
    }

    /**
     * x, y place the focus on the preview; rawX, rawY place the ring on the screen.
     */
    private fun focusAt(x: Float, y: Float, rawX: Float, rawY: Float) {
        val height = previewAreaHeight()
        if (isFocusing || container.width == 0 || height == 0 || y > height || cameraController.isAutoFocusActive()) {
            return
        }
        isFocusing = true
        focusViewHelper.startFocus(rawX.toInt(), rawY.toInt(), Runnable { isFocusing = false })
        cameraController.autoFocus(x / container.width, y / height, FOCUS_AREA,
            CameraClient.AutoFocusListener { _, _ ->
                isFocusing = false
                focusViewHelper.focusEnd()
            })
    }

    private fun previewAreaHeight(): Int = if (previewHeight > 0) previewHeight else container.height

    companion object {
        /** Side of the focus area, as a share of the preview. */
        private const val FOCUS_AREA = 0.2f
    }
}
