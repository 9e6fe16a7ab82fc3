/*
 * Thumbnail cell for the sort list: a rounded, center-cropped image fills the frame, shows the
 * bean's bitmap, and gains a border while dragged.
 */
package com.taobao.tixel.pibusiness.edit.sort

import android.content.Context
import android.widget.FrameLayout
import android.widget.ImageView

import com.taobao.tixel.pifoundation.util.UiStyles
import com.taobao.tixel.piuikit.roundimg.RoundedImageView

internal class ClipSortItemView(context: Context) : FrameLayout(context) {
    private var imageView: RoundedImageView? = null
    private var bean: ClipSortBean? = null
    val clipSortBean: ClipSortBean?
        get() = bean

    private fun setupImageView() {
        val newImageView = RoundedImageView(this.context)
        newImageView.cornerRadius = UiStyles.dp8.toFloat()
        newImageView.borderColor = UiStyles.colorHex008FFF
        newImageView.scaleType = ImageView.ScaleType.CENTER_CROP
        this.imageView = newImageView
        this.addView(newImageView, -1, -1)
    }

    fun setClipSortBean(bean: ClipSortBean) {
        this.bean = bean
        this.imageView?.setImageBitmap(bean.thumb.mBitmap)
    }

    fun setHighlighted(highlighted: Boolean) {
        // The border color is already set in setupImageView, so width alone toggles the highlight:
        // dp2 when on, 0 when off.
        this.imageView?.borderWidth = if (highlighted) UiStyles.dp2.toFloat() else 0f
    }

    /**
     * Keep this init block below the property declarations, since Kotlin runs initializers in
     * source order and imageView's null initializer would otherwise overwrite the view made here.
     */
    init {
        this.setupImageView()
    }
}
