/*
 * Wraps an EditInputView as a text-input bar that starts hidden. showInput opens the keyboard and
 * lifts the bar, and hideInput reverses both. A back press hides the bar while it is visible.
 */
package com.taobao.tixel.pibusiness.edit.input

import android.content.Context
import android.view.View
import com.taobao.tixel.pifoundation.arch.BasePresenter2

class EditInputPanel(context: Context, callback: EditInputView.Callback) : BasePresenter2(context) {

    override fun getView(): View {
        return inputView
    }

    /**
     * Consumes the back key only while the bar is visible. Unlike hideInput, it leaves the
     * keyboard and the bar's lift as they are.
     */
    override fun handleBack(keyCode: Int): Boolean {
        if (inputView.visibility == View.VISIBLE) {
            this.setViewGone()
            return true
        } else {
            return false
        }
    }

    val inputText: String
        get() = inputView.text

    fun hideInput() {
        inputView.visibility = View.GONE
        inputView.hideKeyboard()
        inputView.shiftForKeyboard(false)
    }

    fun setInitText(initText: String) {
        inputView.setInitText(initText)
    }

    private val inputView: EditInputView =
        EditInputView(context, callback).apply { visibility = View.GONE }

    fun setViewGone() {
        inputView.visibility = View.GONE
    }

    /**
     * A null hint keeps whatever text the field already holds, because setInitText ignores null.
     */
    fun showInput(hint: String?) {
        inputView.showKeyboard()
        inputView.shiftForKeyboard(true)
        inputView.setInitText(hint)
        inputView.postDelayed(ShowInputRunnable(inputView), 100)
    }

    fun hideSwitchIcon() {
        inputView.hideSwitchIcon()
    }
}
