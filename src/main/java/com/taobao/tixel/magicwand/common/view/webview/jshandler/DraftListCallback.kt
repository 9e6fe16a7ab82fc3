/*
 * Receives the result of a draft query and either tells the user there are no drafts and tears
 * down the draft list view, or loads the drafts into that view and shows it in a borderless,
 * centered dialog. The dialog is given a view callback and a dismiss listener, and both are built
 * from this object, so it stays reachable from the dialog while it is open.
 */
package com.taobao.tixel.magicwand.common.view.webview.jshandler

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.taobao.windvane.jsbridge.WVCallBackContext
import android.view.Gravity
import android.view.Window
import com.taobao.taopai.business.util.ToastUtil
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.business.main.me.draft.DraftListView2
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants
import com.taobao.tixel.pimarvel.draft.DraftBean
import com.taobao.tixel.pimarvel.draft.DraftManager

internal class DraftListCallback(val context: Context, val draftManager: DraftListView2, val callback: WVCallBackContext) : DraftManager.DraftsLoadedCallback {
    override fun onDraftsLoaded(result: MutableList<DraftBean>) {
        // An empty list shows a toast and shows no dialog.
        if (result.isEmpty()) {
            ToastUtil.toastShow(context, R.string.have_no_draft)
            // JsUploadHandler calls performCreate on the view before the query, so it is destroyed
            // here when nothing will be shown.
            draftManager.performDestroy()
        } else {
            draftManager.setDrafts(result)
            val dialog = Dialog(context)
            dialog.setCanceledOnTouchOutside(true)
            // The title feature must be requested before setContentView, as Android rejects window
            // features once content is set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(draftManager.getView())
            val win = dialog.window
            // When the dialog has no window, the size, gravity and background steps are skipped
            // and the dialog keeps its defaults.
            win?.let {
                win.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
                // The dialog leaves a 40dp margin on each side and an 80dp margin at top and
                // bottom; with screenWidth 1080 and dimen40Dp 120, the width is 1080 - 240 = 840.
                win.setLayout(ThemeConstants.screenWidth - ThemeConstants.dimen40Dp * 2, ThemeConstants.screenHeight - ThemeConstants.dimen80Dp * 2)
                win.setGravity(Gravity.CENTER)
            }
            draftManager.setCallback(draftViewCallback(dialog, this))
            dialog.setOnDismissListener(DismissDestroyListener(this))
            dialog.show()
        }
    }
}
