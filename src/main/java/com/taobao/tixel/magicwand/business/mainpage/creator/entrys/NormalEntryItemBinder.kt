/*
 * Creates holders for plain entry cells in the same way as the draft binder. Both creation hooks
 * go through createNormalHolder, which inflates the normal entry layout, makes it fill its parent
 * and gives the holder a click action built with this binder, which exposes the presenter.
 */
package com.taobao.tixel.magicwand.business.mainpage.creator.entrys

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.AbsListView
import androidx.recyclerview.widget.RecyclerView
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.base.view.BaseItemBinder

class NormalEntryItemBinder(val presenter: EntrysPresenter) : BaseItemBinder<Any?, NormalEntryItemHolder>() {

  override fun createViewHolder(layoutInflater: LayoutInflater, viewGroup: ViewGroup): NormalEntryItemHolder {
    return createNormalHolder(layoutInflater, viewGroup)
  }

  /**
   * Delegates to the same builder as createViewHolder, so both hooks return a holder wired the
   * same way.
   */
  override fun onCreateViewHolder(
    layoutInflater: LayoutInflater,
    viewGroup: ViewGroup
  ): RecyclerView.ViewHolder {
    return createNormalHolder(layoutInflater, viewGroup)
  }

  protected fun createNormalHolder(
    layoutInflater: LayoutInflater,
    parent: ViewGroup
  ): NormalEntryItemHolder {
    val itemView = inflateView(layoutInflater, parent, R.layout.create_entry_normal_item)
    // Match-parent on both axes so the cell fills the grid span it is given.
    val layoutParams = AbsListView.LayoutParams(
      ViewGroup.LayoutParams.MATCH_PARENT,
      ViewGroup.LayoutParams.MATCH_PARENT
    )
    itemView.layoutParams = layoutParams

    val holder = NormalEntryItemHolder(itemView)

    // Without this, the holder's itemClickListener stays null.
    holder.itemClickListener = NormalEntryItemClickAction(this)
    return holder
  }
}
