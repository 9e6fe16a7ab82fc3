/*
 * Supplies a RecyclerView grid of cover text-effect templates, with each cell four to a row at a
 * 9:16 shape. Clicks reach the CoverTemplateCallback held here in one of two ways: from item views
 * through the shared ItemViewCallback, or from empty cells through EmptyTemplateClickListener.
 * Callers move the selection with updateSelection, so only the affected rows rebind.
 */
package com.taobao.tixel.magicwand.business.publish.cover

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.taobao.tixel.magicwand.business.edit.word.extra.effect.WordEffectData
import com.taobao.tixel.magicwand.common.constant.DimenConst
import com.taobao.tixel.magicwand.common.view.CommonDataAdapter
import com.taobao.tixel.magicwand.common.view.CommonViewHolder
import com.taobao.tixel.magicwand.common.view.EmptySettingView

internal class CoverTemplateAdapter(
        private val mCategoryId: Int,
        list: List<WordEffectData>,
        private val mCallback: CoverTemplateCallback
): CommonDataAdapter<WordEffectData>(){
    // four items per row with five 20dp gaps
    private val mItemWidth: Int= (DimenConst.screenWidth - DimenConst.dp20 *5)/4
    /**
     * A single ItemViewCallback is shared by every item view. It reaches mCallback through
     * getMCallback rather than holding it directly.
     */
    private val mItemViewCallback: ItemViewCallback= ItemViewCallback(this)

    init {
        // The list passed in is used as the backing list itself, not copied here.
        mList= list
    }

    fun getMCallback(): CoverTemplateCallback{
        return mCallback
    }

    /**
     * The new position always rebinds. The old one rebinds only if it is not -1 and not the same
     * row, so a repeated tap on one row refreshes it once.
     */
    fun updateSelection(oldPosition: Int, newPosition: Int){
        notifyItemChanged(newPosition)
        if (oldPosition!=-1 && oldPosition != newPosition){
            notifyItemChanged(oldPosition)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Every position reports view type 0, whatever the data at that position holds.
        return 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view= holder.itemView
        // Word-effect cells bind from the category id and item data. Empty cells instead take only
        // the item's mIsCurValue as their selected state.
        if (view is CoverWordEffectItemView){
            view.bindData(mCategoryId, mList[position])
        }else if (view is EmptySettingView){
            view.setSelected(mList[position].mIsCurValue)
            // A new listener is set on each bind, so a recycled view always carries the position
            // it was last bound to.
            view.setOnClickListener(EmptyTemplateClickListener(
                    this, position))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View
        view = if (viewType==0){
            CoverWordEffectItemView(parent.context, mItemViewCallback)
        }else EmptySettingView(parent.context)
        // For example, with a 1080 px screen and 60 px for 20dp, the width is (1080 - 300) / 4 =
        // 195 and the height is 195 * 16 / 9 = 346 after integer division.
        view.layoutParams= ViewGroup.LayoutParams(mItemWidth, mItemWidth*16/9)
        return CommonViewHolder(view)
    }

}
