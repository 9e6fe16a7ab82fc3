/*
 * A small collapsed track view that shows a single progress icon, vertically centred and inset 8
 * dp from the left edge of its frame.
 */
package com.taobao.tixel.magicwand.business.edit.editor.view.child

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants
import com.taobao.tixel.magicwand.common.view.ViewFactory

class ProgressChildTrackMinView(context: Context) : AbsChildTrackMinView(context) {
    init {
        val imageView = ViewFactory.createImageView(context, R.drawable.edit_progress_small)
        // Wrap-content keeps the icon at its drawable's own size.
        val imageParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        imageParams.gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
        imageParams.leftMargin = ThemeConstants.dp8
        addView(imageView, imageParams)
    }
}
