/*
 * A FrameLayout holding one horizontal RecyclerView for the recent items, full width and wrapping
 * its height. The list is configured once at construction. Items appear only after setAdapter
 * supplies a CommonDataAdapter.
 */
package com.taobao.tixel.magicwand.business.edit.recent

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants
import com.taobao.tixel.magicwand.common.view.CommonDataAdapter

/**
 *@description 最近item的容器
 * @ClassName: RecentView
 */
class RecentView(context: Context) : FrameLayout(context) {
    private val mRecyclerView: RecyclerView

    init {
        mRecyclerView = RecyclerView(context)
        initView()
    }

    private fun initView() {
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER)
        // A fixed size lets RecyclerView skip re-measuring itself when only the adapter contents
        // change.
        mRecyclerView.setHasFixedSize(true)
        // Turning off change animations stops the cross-fade when an item is updated in place, for
        // example when its border is toggled.
        val animator: SimpleItemAnimator? =
            mRecyclerView.getItemAnimator() as SimpleItemAnimator?
        animator?.setSupportsChangeAnimations(false)
        mRecyclerView.setLayoutManager(LinearLayoutManager(mRecyclerView.getContext(), LinearLayoutManager.HORIZONTAL, false))
        mRecyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // Each item gets 4dp on both sides, so neighbours sit 8dp apart and the two ends
                // have 4dp.
                outRect.left = ThemeConstants.dimen4Dp
                outRect.right = outRect.left
            }
        })
        val layoutParams: FrameLayout.LayoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        addView(mRecyclerView, layoutParams)
    }

    fun setAdapter(adapter: CommonDataAdapter<*>) {
        mRecyclerView.setAdapter(adapter)
    }
}
