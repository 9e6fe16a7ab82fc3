/*
 * Wraps a QuickEditorBottomView built once in init. The callback passes straight through to that
 * view; QuickEditPresenter passes its plugin as this callback.
 */
package com.taobao.tixel.pibusiness.quick.edit.bottom

import android.content.Context
import android.view.View
import com.taobao.tixel.pifoundation.arch.BasePresenter2

/**
 * 预览底部容器
 */
class QuickEditorBottomPresenter(private val context: Context, mCallBack: QuickEditorBottomCallback) : BasePresenter2(context) {
    private val bottomView: QuickEditorBottomView

    override fun getView(): View {
        return bottomView
    }

    init {
        bottomView = QuickEditorBottomView(context, mCallBack)
    }
}
