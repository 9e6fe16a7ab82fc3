/*
 * Wraps a RecyclerView as dialog content that shows a MaterialAdapter in a grid of spanCount
 * columns. The grid's span lookup asks the adapter for each position, so tip rows can span the
 * whole width. showContentView and hideContentView switch the list between visible and gone.
 */
package com.taobao.tixel.pibusiness.material

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.taobao.tixel.pibusiness.edit.bottom.dialog.RecycleContainerBaseView
import com.taobao.tixel.pifoundation.util.style.UiStyles
import com.taobao.tixel.pimarvel.model.base.BaseData

class MaterialGridView<T : BaseData>(
    context: Context,
    mAdapter: MaterialAdapter<T>,
    spanCount: Int
) : RecycleContainerBaseView(context) {
    val mAdapter: MaterialAdapter<T>
    val mSpanCount: Int

    /**
     * 内容视图
     */
    private var mRecyclerView: RecyclerView? = null

    /**
     * @return 内容视图
     */
    override fun getContentView(): View {
        val recyclerView = RecyclerView(getContext())
        recyclerView.setHasFixedSize(true)
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER) // 无过度滚动
        // 设置不可切换的动画
        val defaultAnimator: SimpleItemAnimator = recyclerView.getItemAnimator() as SimpleItemAnimator
        // Turning off change animations stops an item from cross-fading when it is rebound after a
        // change notification, such as a selection or loading-state update.
        defaultAnimator.supportsChangeAnimations = false
        // 设置边距
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // Each item is pushed dp12 from the left and the top; no right or bottom offset is
                // added.
                outRect.left = UiStyles.dp12
                outRect.top = outRect.left
            }
        })
        mRecyclerView = recyclerView
        return mRecyclerView!!
    }

    fun showContentView() {
        mRecyclerView?.setVisibility(View.VISIBLE)
    }

    fun hideContentView() {
        mRecyclerView?.setVisibility(View.GONE)
    }

    private fun configContentView() {
        val layoutManager = GridLayoutManager(getContext(), mSpanCount)
        layoutManager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return mAdapter.getSpanSize(position)
            }
        })
        mRecyclerView!!.setLayoutManager(layoutManager)
    }

    init {
        // The adapter and span count are set before configContentView because the layout manager
        // and span lookup read them.
        this.mAdapter = mAdapter
        mSpanCount = spanCount
        configContentView()
        mRecyclerView?.setAdapter(mAdapter)
    }
}
