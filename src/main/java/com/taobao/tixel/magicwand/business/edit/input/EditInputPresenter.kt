/*
 * Wraps an EditInputView that starts hidden, opening or closing its keyboard and showing or hiding
 * it. Opening sets up keyboard, container and text first and reveals the view 100 ms later, while
 * closing hides it at once.
 */
package com.taobao.tixel.magicwand.business.edit.input

import android.content.Context
import android.view.View
import com.taobao.tixel.pifoundation.arch.BasePresenter

class EditInputPresenter(context: Context, mCallBack: EditInputView.Callback):
        BasePresenter(context){

    private val mView: EditInputView = EditInputView(context, mCallBack).apply {
        visibility = View.GONE
    }

    override fun getView(): View {
        return mView
    }

    fun openKeyBoard(text: String?) {
        mView.run {
            openKeyBoard()
            adjustPublishContainer(true)
            setInitText(text)
            postDelayed(Runnable {
                visibility = View.VISIBLE
            }, 100)
        }
    }

    fun closeKeyBoard() {
        mView.run {
            visibility = View.GONE
            closeKeyBoard()
            adjustPublishContainer(false)
        }
    }

    fun hideView() {
        mView.visibility = View.GONE
    }

    fun setInitText(text: String) {
        mView.setInitText(text)
    }

    fun hideSwitchTextButton() {
        mView.hideSwitchTextButton()
    }

    /**
     * Back is consumed only while the view is visible, and then it just hides the view without
     * closing the keyboard.
     */
    override fun handleBack(type: Int): Boolean {
        if (mView.visibility == View.VISIBLE) {
            hideView()
            return true
        }
        return false
    }
}
