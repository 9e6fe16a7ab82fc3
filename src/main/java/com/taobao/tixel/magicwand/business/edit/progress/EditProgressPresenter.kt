/*
 * Thin presenter that owns an EditProgressView built with the dialog's callback and forwards each
 * setter to it. reset shows the view's tip, and getView returns that same view instance.
 */
package com.taobao.tixel.magicwand.business.edit.progress

import android.content.Context
import android.view.View
import com.taobao.tixel.pifoundation.arch.BasePresenter2

class EditProgressPresenter(context: Context, mCallback: EditProgressView.Callback) :
    BasePresenter2(context) {

    private val progressView = EditProgressView(context, mCallback)

    fun reset() {
        progressView.showTip()
    }

    override fun getView(): View {
        return progressView
    }

    fun setFullScreenMode(fullScreen: Boolean) {
        progressView.setEditMode(fullScreen)
    }

    fun setDeleteEnable(enable: Boolean) {
        progressView.setDeleteEnable(enable)
    }

    fun setHintText(text: String){
        progressView.setHintText(text)
    }
}
