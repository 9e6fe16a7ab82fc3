/*
 * Clip view for the progress track. It shows the small progress icon at its natural width and
 * turns off the base class's gesture and touch handling.
 */
package com.taobao.tixel.magicwand.business.edit.progress

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.business.edit.editor.view.child.DefaultChildClipView

class ProgressChildClipView(context: Context) : DefaultChildClipView(context) {

    init {
        setupImage()
    }

    private fun setupImage() {
        setImageResource(R.drawable.edit_progress_small)
        // The cast assumes the base class gave mImageView FrameLayout layout params. Assigning
        // them back applies the width change.
        val imgLp = mImageView.layoutParams as FrameLayout.LayoutParams
        imgLp.width = FrameLayout.LayoutParams.WRAP_CONTENT
        mImageView.scaleType = ImageView.ScaleType.CENTER_INSIDE
        mImageView.layoutParams = imgLp
    }

    /**
     * Reports gestures as off to the base class for every clip of this type.
     */
    override fun isGestureEnabled(): Boolean {
        return false
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        // 屏蔽拖拽gesture
        return true
    }
}
