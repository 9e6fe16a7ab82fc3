package com.taobao.tixel.pibusiness.shoothigh.camera

import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import com.taobao.tixel.api.media.camera.CameraController
import com.taobao.tixel.magicwand.business.camera.CameraOverlayHelper.FocusView
import com.taobao.tixel.magicwand.business.camera.FocusViewHelper
import com.taobao.tixel.util.ui.DensityUtil

/**
 * Tap to focus over the record view's preview: a tap focuses the camera there and shows the focus
 * ring; focusInCenter focuses on the middle of the preview. One focus runs at a time.
 */
@SuppressLint("ClickableViewAccessibility")
class CameraOverlayHelper(context: Context, private val container: FrameLayout, private val cameraController: RecordCameraController) {
    private val focusView = FocusView(context)
    private val focusViewHelper: FocusViewHelper
    private var isFocusing = false

    /**
     * Height of the preview above the bottom panel; taps below it are not on the preview. 0 until
     * it is known, and then the whole view counts.
     */
    private var topOffset = 0

    init {
        val size = DensityUtil.dip2px(context, 70f)
        container.addView(focusView, FrameLayout.LayoutParams(size, size))
        focusView.visibility = View.INVISIBLE
        focusViewHelper = FocusViewHelper(context, focusView)
        container.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                focusAt(event.x, event.y, event.rawX, event.rawY)
            }
            true
        }
    }

    fun setTopOffset(height: Int) {
        topOffset = height
    }

    fun focusInCenter() {
        val location = IntArray(2)
        container.getLocationOnScreen(location)
        val x = container.width / 2f
        val y = previewAreaHeight() / 2f
        focusAt(x, y, location[0] + x, location[1] + y)
    }

    private fun focusAt(x: Float, y: Float, rawX: Float, rawY: Float) {
        val height = previewAreaHeight()
        if (isFocusing || container.width == 0 || height == 0 || y > height || cameraController.isAutoFocusActive) {
            return
        }
        isFocusing = true
        focusViewHelper.startFocus(rawX.toInt(), rawY.toInt(), HideOverlayTask(this))
        cameraController.autoFocus(x / container.width, y / height, 0.2f,
            CameraController.AutoFocusListener { _, _ ->
                isFocusing = false
                focusViewHelper.focusEnd()
            })
    }

    private fun previewAreaHeight(): Int = if (topOffset > 0) topOffset else container.height

    companion object {
        @JvmStatic
        fun setFocusing(helper: CameraOverlayHelper, focusing: Boolean) {
            helper.isFocusing = focusing
        }
    }
}
