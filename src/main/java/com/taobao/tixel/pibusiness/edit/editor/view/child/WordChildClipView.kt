/*
 * Reuses the animation child clip view for word tracks. At construction it shrinks the inherited
 * icon to a 22dp square, and it moves the title according to the volume text.
 */
package com.taobao.tixel.pibusiness.edit.editor.view.child

import android.content.Context
import android.widget.FrameLayout
import com.taobao.tixel.pibusiness.AppResources
import com.taobao.tixel.pifoundation.util.style.UiStyles

/**
 * word 子轨道布局, 复用动画布局
 */
class WordChildClipView(context: Context) : AnimationChildView(context){
    init {
        adjustImageSize()
    }

    private fun adjustImageSize() {
        val parentLayoutParams = mImageView.layoutParams as FrameLayout.LayoutParams
        parentLayoutParams.height = UiStyles.dimen22dp
        parentLayoutParams.width = parentLayoutParams.height
        mImageView.layoutParams = parentLayoutParams
    }

    fun setWordVolume(volume: String?) {
        var frameLayout: FrameLayout.LayoutParams

        // Only the exact string "100" selects the wider 48dp title margin and the sound-open icon;
        // null or any other text falls back to 22dp and leaves the icon unchanged.
        if (100.toString() == volume) {
            // volume 变化， 调整布局参数
            frameLayout = titleView.layoutParams as FrameLayout.LayoutParams
            frameLayout.leftMargin = UiStyles.dimen48dp
            setImageResource(AppResources.DrawableRes2.ic_editor_menu_sound_open)
        } else {
            frameLayout = titleView.layoutParams as FrameLayout.LayoutParams
            frameLayout.leftMargin = UiStyles.dimen22dp
        }
    }

}
