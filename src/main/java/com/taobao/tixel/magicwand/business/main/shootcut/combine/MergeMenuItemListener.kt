/*
 * Handles picks from the merge bottom menu: the "merge" tag closes the dialog and reports the
 * item's position as checked; any other tag is ignored.
 */
package com.taobao.tixel.magicwand.business.main.shootcut.combine

import android.app.Dialog
import com.taobao.tixel.magicwand.common.dialog.builder2.BottomMenuView
import kotlin.jvm.internal.Ref

/**
 * The field named itemView is the click listener; its own itemView is the video item view.
 */
internal class MergeMenuItemListener(private val itemView: MergeMenuClickListener,
                                     private val dialog: Ref.ObjectRef<Dialog?>) : BottomMenuView.OnMenuItemClickListener {

    override fun onMenuItemClick(tag: String?) {
        when(tag){
            "merge" -> {
                // The safe call skips dismissal if the holder has not been filled yet.
                dialog.element?.dismiss()
                itemView.itemView.viewCallback.onItemChecked(itemView.itemView.mPosition)
            }
            else -> {

            }
        }
    }
}
