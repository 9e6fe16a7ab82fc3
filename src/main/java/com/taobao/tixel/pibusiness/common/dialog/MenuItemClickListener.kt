/*
 * Forwards a click on a menu row to the menu view's listener with that row's key, ignoring clicks
 * that ViewUtils.isFastClick flags.
 */
package com.taobao.tixel.pibusiness.common.dialog

import android.view.View
import com.taobao.tixel.pifoundation.util.style.ViewUtils

internal class MenuItemClickListener(private val adapter: BottomMenuView.NormalAdapter,
                                     private val position: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        if (ViewUtils.isFastClick()) {
            return
        }
        if (adapter.menuView.listener != null) {
            // items!! throws if the adapter has no list.
            adapter.menuView.listener!!.onItemClick(adapter.items!!.get(position).key);
        }
    }
}
