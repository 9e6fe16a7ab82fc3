/*
 * Shows animation choices as a RecyclerView grid. Each cell is a square WordAnimationItemView
 * wired to the click callback given at construction, and it is filled from a backing list that
 * setData replaces as a whole.
 */
package com.taobao.tixel.magicwand.business.edit.word.extra.animation

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants
import com.taobao.tixel.magicwand.common.view.CommonDataAdapter
import com.taobao.tixel.magicwand.common.view.CommonViewHolder

class WordAnimationAdapter(private val callback: WordAnimationItemView.OnItemClickListener<AnimationData>) : CommonDataAdapter<AnimationData>() {

    init {
        // The backing list is created here, so getItems, binding and setData all work before any
        // data has arrived.
        mList = ArrayList()
    }

    fun getItems(): List<AnimationData> {
        return mList
    }

    override fun getItemCount(): Int {
        return super.getItemCount()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView
        if (view is WordAnimationItemView) {
            // A position outside the backing list leaves the recycled view showing whatever it was
            // last bound to.
            if (position < 0 || position >= mList.size) {
                return
            }
            view.bindData(mList[position])
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = WordAnimationItemView(viewGroup.context, callback)
        itemView.layoutParams = ViewGroup.LayoutParams(ThemeConstants.dimen57Dp, ThemeConstants.dimen57Dp)
        return CommonViewHolder(itemView)
    }

    /**
     * The adapter keeps its own list: the caller's elements are copied in after the old ones are
     * cleared.
     */
    fun setData(data: List<AnimationData>) {
        mList.clear()
        mList.addAll(data)
    }
}
