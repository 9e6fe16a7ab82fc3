/*
 * Bottom-dialog view with a title, a complete button and a ColorView as its content. ColorView
 * reports colour picks directly to the callback. Action clicks are forwarded to the callback as
 * dialog close results.
 */
package com.taobao.tixel.magicwand.business.edit.background.color

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.business.edit.bottom.dialog.BottomDialogBaseView
import com.taobao.tixel.magicwand.business.edit.word.extra.style.ColorView
import com.taobao.tixel.magicwand.common.dialog.builder2.PresenterBottomDialog
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants
import com.taobao.tixel.magicwand.common.utils.ResourceUtils

class CanvasBgColorView(context: Context, var mCallback: CanvasBgColorCallback?) :
    BottomDialogBaseView(context) {
    interface CanvasBgColorCallback : ColorView.Callback,
        PresenterBottomDialog.OnDialogCloseListener

    init {
        showCompleteButton()
        initLayout()
    }

    /**
     * This cast, and the ones in this method and setColorData, require the content view to be the
     * ColorView from getContentView, placed inside a FrameLayout. Otherwise the cast throws.
     */
    private fun initLayout() {
        (mContentView.layoutParams as FrameLayout.LayoutParams).apply {
            topMargin = ThemeConstants.dimen80Dp
            leftMargin = ThemeConstants.dimen16Dp
            rightMargin = ThemeConstants.dimen16Dp
            mContentView.layoutParams = this
        }
        val colorView = mContentView as ColorView
        // The callback is set again on the existing content view once this view's constructor has
        // assigned mCallback.
        colorView.setCallback(mCallback)
    }

    override fun getContentView(): View {
        return ColorView(context, mCallback)
    }

    override fun getTitleText(): String {
        return ResourceUtils.getString(R.string.bg_color)
    }

    /**
     * The action code is passed through unchanged and becomes the close result that the dialog
     * stores.
     */
    override fun onActionClick(action: Int) {
        mCallback?.onDialogClose(action)
    }

    /**
     * The presenter calls this after the material list loads. It replaces the colours that
     * ColorView shows.
     */
    fun setColorData(colorArray: IntArray) {
        val colorView = mContentView as ColorView
        colorView.setColorData(colorArray)
    }
}
