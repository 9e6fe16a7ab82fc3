/*
 * Shows the draft count and name for one draft entry and sets its click handler; setData casts the
 * item to DraftEntryData and delegates to bind.
 */
package com.taobao.tixel.magicwand.business.mainpage.creator.entrys

import android.view.View
import android.widget.TextView
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.base.view.BaseItemBinder

class DraftEntryItemHolder(itemView: View) : BaseItemBinder.ViewHolder<Any?>(itemView) {

  /**
   * Set by the binder when the holder is created and null until then.
   */
  var itemClickListener : ((Int) -> Unit)? = null

  private val tvNum : TextView by lazy {
    itemView.findViewById<TextView>(R.id.entry_draft_num)
  }

  private val tvName : TextView by lazy {
    itemView.findViewById<TextView>(R.id.entry_name)
  }

  fun bind(data : DraftEntryData?) {
    // The base class stores the item before the views are filled.
    super.setData(data)

    val draftEntry = data
    // On null data the previous texts stay, but the click listener below is still replaced.
    if (draftEntry != null) {
      tvNum.text = draftEntry.num.toString()
      tvName.text = draftEntry.name
    }

    itemView.setOnClickListener(DraftEntryClickListener(this))
  }

  override fun setData(data: Any?) {
    // A non-null item of another type throws ClassCastException here.
    bind(data as DraftEntryData?)
  }

}
