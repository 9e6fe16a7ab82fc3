/*
 * Supplies the layout manager's placeholder views: each createPlaceholder call builds a new
 * QpTnodeErrorView holding the refresh callback.
 */
package com.taobao.tixel.pibusiness.common.tnode

import android.content.Context
import android.view.View
import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.ViewFactory

class QpTnodeErrorViewFactory : ViewFactory {
    override fun createPlaceholder(context: Context, onRefresh: Runnable?): View {
        return QpTnodeErrorView(context, onRefresh)
    }
}
