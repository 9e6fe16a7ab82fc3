/*
 * Shows one pager page as a rounded-corner image that Glide loads from the bean's thumbnail path.
 */
package com.taobao.tixel.pibusiness.quick.edit.plugin.image

import android.content.Context
import android.widget.FrameLayout
import com.bumptech.glide.Glide
import com.taobao.tixel.pibusiness.select.base.model.bean.BaseLocalMediaBean
import com.taobao.tixel.pifoundation.util.style.UiStyles
import com.taobao.tixel.piuikit.roundimg.RoundedImageView

class ImageEditorItemView(context: Context) : FrameLayout(context) {
    private val imageView = RoundedImageView(context)

    init {
        imageView.setCornerRadius(UiStyles.dp12.toFloat())
        // The image is as wide as the screen and 16:9 tall. For example, a 1080 px screen gives
        // 1080 x 1920, and the integer division truncates any remainder.
        addView(imageView, LayoutParams(UiStyles.screenWidth, UiStyles.screenWidth * 16 / 9))
    }

    fun setData(bean: BaseLocalMediaBean) {
        Glide.with(imageView).load(bean.thumbnailPath).into(imageView)
    }
}
