/*
 * Supplies the push dialog's content: a MsgPushDialogView with the buttons, followed by a 60dp
 * blank strip whose clicks go to MsgPanelClickListener. The Callback passed in is handed to the
 * view and exposed to other classes through getCallback.
 */
package com.taobao.tixel.magicwand.business.main.msg

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.taobao.tixel.magicwand.common.dialog.builder2.PresenterBottomDialog
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants
import com.taobao.tixel.pifoundation.arch.BasePresenter2

class MsgPushDialogPresenter(context: Context, private val callback: Callback) : BasePresenter2(context) {

    /**
     * Extends the dialog's close listener, so one implementer handles both button choices and the
     * dialog close.
     */
    interface Callback : PresenterBottomDialog.OnDialogCloseListener {
        fun onOpenNow()

        fun onNotNow()
    }

    override fun getView(): View {
        val root = LinearLayout(mContext)
        root.orientation = LinearLayout.VERTICAL
        var lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        root.addView(MsgPushDialogView(mContext, callback), lp)

        val empty = View(mContext)
        root.addView(empty, ViewGroup.LayoutParams.MATCH_PARENT, ThemeConstants.dp60)
        empty.setOnClickListener(MsgPanelClickListener(this))

        // The root is given wrap-content height, so it measures to the dialog view plus the 60dp
        // strip.
        root.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return root
    }

    companion object {
        // Accessor for the Java click listener of the panel.
        @JvmStatic
        fun getCallback(presenter: MsgPushDialogPresenter): Callback = presenter.callback
    }
}
