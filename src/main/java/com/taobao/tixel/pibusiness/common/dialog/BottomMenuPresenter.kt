/*
 * Supplies a BottomMenuView, built once from the given items and listener, as the presenter's
 * view.
 */
package com.taobao.tixel.pibusiness.common.dialog

import android.content.Context
import android.view.View
import com.taobao.tixel.pifoundation.arch.BasePresenter2

class BottomMenuPresenter(context: Context?,
                          list: List<BottomMenuView.MenuItem2>?,
                          listener: BottomMenuView.Listener?) : BasePresenter2(context) {

    private val bottomMenuView: BottomMenuView

    init {
        // context!! throws if a null context is passed, even though the parameter type allows
        // null.
        bottomMenuView = BottomMenuView(context!!, list, listener);
    }

    override fun getView(): View {
        return bottomMenuView
    }
}
