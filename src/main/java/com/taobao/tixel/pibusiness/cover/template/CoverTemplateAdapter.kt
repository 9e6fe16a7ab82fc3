/*
 * Feeds a list of WordEffectModel items to a RecyclerView as fixed-size tiles, creating a
 * CoverWordEffectItemView for view type 0 and binding it with the adapter's mode and the model at
 * that position. Callers use refreshSelection after the selection moves so that only the old and
 * new tiles are redrawn.
 */
package com.taobao.tixel.pibusiness.cover.template

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.taobao.tixel.pibusiness.edit.word.extra.effect.WordEffectModel
import com.taobao.tixel.pifoundation.util.style.UiStyles
import com.taobao.tixel.piuikit.common.CommonDataAdapter
import com.taobao.tixel.piuikit.common.CommonViewHolder

internal class CoverTemplateAdapter(
        private val mode: Int,
        list: List<WordEffectModel>,
        val callback: CoverTemplateListener?
) : CommonDataAdapter<WordEffectModel>() {
    /**
     * Four tiles fit across the screen with five 20dp gaps; if dp20 is 60px on a 1080px screen,
     * the width is (1080 - 300) / 4 = 195px.
     */
    private val mItemWidth = (UiStyles.screenWidth - UiStyles.dp20 * 5) / 4

    init {
        mList = list
    }

    fun refreshSelection(pre: Int, cur: Int) {
        notifyItemChanged(cur)
        // A value of -1 means there was no earlier selection, and skipping pre == cur avoids
        // notifying the same row twice.
        if (pre != -1 && pre != cur) {
            notifyItemChanged(pre)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemView = holder.itemView
        when(itemView) {
            is CoverWordEffectItemView -> itemView.bind(mode, mList[position])
            is EmptySettingView -> {
                itemView.isSelected = mList[position].mIsCurValue
                itemView.setOnClickListener(TemplateItemClickListener(this,position))
            }
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = when (viewType) {
            0 -> {
                CoverWordEffectItemView(viewGroup.context, callback)
            }
            else -> EmptySettingView(viewGroup.context)
        }
        // Height is width * 16 / 9 with integer division, so a width of 195 gives a height of 3120
        // / 9 = 346.
        itemView.layoutParams = ViewGroup.LayoutParams(mItemWidth, mItemWidth * 16 / 9)
        return CommonViewHolder(itemView)
    }

}
