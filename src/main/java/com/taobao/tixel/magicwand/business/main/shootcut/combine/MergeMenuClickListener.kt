package com.taobao.tixel.magicwand.business.main.shootcut.combine

import android.app.Dialog
import android.view.View
import com.taobao.tixel.magicwand.common.dialog.builder2.BottomMenuDialog
import com.taobao.tixel.magicwand.common.dialog.builder2.BottomMenuView
import kotlin.jvm.internal.Ref

internal class MergeMenuClickListener(val itemView: SingleVideoItemView) : View.OnClickListener {

    override fun onClick(v: View?) {
        val menuItems = ArrayList<BottomMenuView.MenuItem2>()
        menuItems.add(BottomMenuView.MenuItem2("merge", "合并多条视频发布"))
        // The menu listener needs the dialog to dismiss it, so it gets a holder filled in after creation
        val dialogRef = Ref.ObjectRef<Dialog?>()
        // Tapping outside cancels the dialog without reaching the item listener.
        val dialog = BottomMenuDialog(itemView.context, menuItems, MergeMenuItemListener(this, dialogRef))
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
        dialogRef.element = dialog
    }
}
