/*
 * Stacks a content view and a bottom bar in a FrameLayout. The content fills the frame below a 12
 * dp top margin. The 100 dp bottom bar is added afterwards and pinned to the bottom, so it draws
 * over the lowest 100 dp of the content rather than shrinking it.
 */
package com.taobao.tixel.magicwand.business.edit.music.extract

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants
import com.taobao.tixel.pifoundation.arch.lifecycle.ViewProvider

@SuppressLint("ViewConstructor")
internal class ExtractAudioSelectVideoView(context: Context, val videoContentView: ViewProvider, val bottomView: ViewProvider)
    : FrameLayout(context){

    init {
        addContentView()
        addBottomView()
    }

    private fun addContentView() {
        val contentLp = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT).apply {
            topMargin = ThemeConstants.dp12
        }
        addView(videoContentView.view, contentLp)
    }

    private fun addBottomView() {
        val bottomLp = LayoutParams(LayoutParams.MATCH_PARENT, ThemeConstants.dimen100Dp).apply {
            gravity = Gravity.BOTTOM
        }
        addView(bottomView.view, bottomLp)
    }
}
