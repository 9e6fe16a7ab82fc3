/*
 * Hosts a horizontal, full-width RecyclerView for a recent-items strip. The view sets up
 * scrolling, spacing and animation only. Its content comes from whatever CommonDataAdapter is
 * passed to setAdapter, such as RecentAdapter.
 */
package com.taobao.tixel.pibusiness.edit.recent

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.taobao.tixel.pifoundation.util.style.UiStyles
import com.taobao.tixel.piuikit.common.CommonDataAdapter

class RecentView(context: Context) : FrameLayout(context) {

    private val mRecyclerView: RecyclerView = RecyclerView(context)

    init {
        initView()
    }

    private fun initView() {
        val recyclerView = mRecyclerView
        recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        // Fixed size lets adapter content changes skip re-measuring the RecyclerView.
        recyclerView.setHasFixedSize(true)
        (recyclerView.itemAnimator as SimpleItemAnimator?)?.let {
            //取消动画
            it.supportsChangeAnimations = false
        }

        //添加layout manager
        val layoutManager = LinearLayoutManager(recyclerView.context)
        layoutManager.orientation = RecyclerView.HORIZONTAL
        recyclerView.layoutManager = layoutManager
        // Each item gets 4dp on both sides, so neighbors sit 8dp apart and the first and last
        // items sit 4dp from the edges.
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                //设置item左右边距
                outRect.left = UiStyles.dimen4dp
                outRect.right = outRect.left
            }
        })
        // Wrap-content height makes the strip as tall as its items, such as the 45dp tiles.
        addView(mRecyclerView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT))
    }

    /**
     * The adapter can be swapped at any time, and the same layout and decoration stay in place.
     */
    fun setAdapter(adapter: CommonDataAdapter<*>) {
        mRecyclerView.adapter = adapter
    }
}
