/*
 * A View whose drawing is done by a RangeHandleRenderer bound to itself and the given listener,
 * with touches going to a CanvasMaskTouchListener; getRenderer is the only way outside code
 * reaches that renderer.
 */
package com.taobao.tixel.piuikit.preview

import android.content.Context
import android.graphics.Canvas
import android.view.View

/**
 * Drawing mask and handling range handle gesture
 */
class CanvasMaskView(context: Context, listener: RangeHandleRenderer.RangeChangeListener) : View(context) {

    private val maskRenderer: RangeHandleRenderer;

    init {
        this.maskRenderer = RangeHandleRenderer(this, listener)

        initView()
    }

    private fun initView() {
        setOnTouchListener(CanvasMaskTouchListener(this))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The renderer draws after super, so its output lies over the view's default drawing.
        this.maskRenderer.draw(canvas)
    }

    companion object {
        @JvmStatic
        fun getRenderer(view: CanvasMaskView): RangeHandleRenderer = view.maskRenderer
    }
}
