/*
 * Wraps a menu list in a PresenterDialog whose presenter is a BottomMenuPresenter, giving
 * DismissingMenuListener both this dialog and the caller's listener.
 */
package com.taobao.tixel.pibusiness.common.dialog

import android.content.Context
import com.taobao.tixel.pibusiness.edit.bottom.dialog.PresenterDialog

class BottomMenuDialog(context: Context,
                       list: List<BottomMenuView.MenuItem2>?,
                       listener: BottomMenuView.Listener) : PresenterDialog(context) {
    init {
        mContext = context
        presenter = BottomMenuPresenter(mContext, list, DismissingMenuListener(this, listener))
    }
}
