/*
 * Shows a grid of square WordAnimationItemView cells for a list of WordAnimationData2 that is
 * replaced as a whole. setData swaps the list contents and redraws every cell. onBindViewHolder
 * pushes each entry into its cell, and every cell is given the same item callback when it is
 * created.
 */
package com.taobao.tixel.pibusiness.edit.word.extra.animation

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.taobao.tixel.pibusiness.material.MaterialItemCallback
import com.taobao.tixel.pifoundation.util.Dimens
import com.taobao.tixel.piuikit.common.CommonDataAdapter
import com.taobao.tixel.piuikit.common.CommonViewHolder

class WordAnimationAdapter(private val callback: MaterialItemCallback<WordAnimationData2>) :
  CommonDataAdapter<WordAnimationData2>() {

  fun getCurrentList(): List<WordAnimationData2> = mList
  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    holder.itemView.let {
      if (it is WordAnimationItemView) {
        // A position outside 0..size-1 leaves the cell showing its previous data instead of
        // throwing.
        if (position in 0..(mList.size - 1)) {
          it.bindData(mList[position])
        }
      }
    }
  }

  override fun onCreateViewHolder(
    parent: ViewGroup,
    viewType: Int
  ): RecyclerView.ViewHolder {
    val view = WordAnimationItemView(parent.context, callback).apply {
      layoutParams = ViewGroup.LayoutParams(
        Dimens.usedDimen57dp,
        Dimens.usedDimen57dp
      )
    }
    return CommonViewHolder(view)
  }

  fun setData(data: List<WordAnimationData2>) {
    mList.clear()
    mList.addAll(data)
    notifyDataSetChanged()
  }
}
