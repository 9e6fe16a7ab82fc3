/*
 * A timeline clip view for a word clip. It keeps the fade and loop markers of its parent, shrinks
 * the image to a 22 dp square and moves the title depending on a volume string.
 */
package com.taobao.tixel.magicwand.business.edit.editor.view.child

import android.content.Context
import android.widget.FrameLayout
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants

class WordChildClipView(context: Context) : AnimationChildView(context) {

    init {
        adjustImageSize()
    }

    private fun adjustImageSize() {
        val params = mImageView.layoutParams as FrameLayout.LayoutParams
        params.height = ThemeConstants.dimen22Dp
        params.width = params.height
        mImageView.layoutParams = params
    }

    fun setWordVolume(volume: String?) {
        // Only the exact string "100" matches, which pushes the title to a 48 dp margin and sets
        // the sound icon. Null or anything else gives a 22 dp margin and leaves the image
        // unchanged.
        if ("${100}" == volume) {
            (titleView.layoutParams as FrameLayout.LayoutParams).leftMargin = ThemeConstants.dimen48Dp
            this.setImageResource(R.drawable.ic_editor_menu_sound_open)
        } else {
            (titleView.layoutParams as FrameLayout.LayoutParams).leftMargin = ThemeConstants.dimen22Dp
        }
    }
}
