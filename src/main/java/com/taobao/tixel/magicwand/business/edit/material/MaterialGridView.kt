/*
 * Grid container for material items. A RecyclerView uses a GridLayoutManager whose span sizes come
 * from the adapter, so a tip row spans the full width. Each item gets 12dp of top and left offset,
 * matching the gap count the adapter uses for item size.
 */
package com.taobao.tixel.magicwand.business.edit.material

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.taobao.tixel.magicwand.business.edit.BaseData
import com.taobao.tixel.magicwand.business.edit.bottom.dialog.RecycleContainerBaseView
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants

/**
 * @desc 素材网格view
 */
class MaterialGridView<T : BaseData>(
    context: Context,
    val mAdapter: MaterialAdapter<T>,
    val mSpanCount: Int
) : RecycleContainerBaseView(context) {

    private var mRecyclerView: RecyclerView? = null
    /**
     * Builds a new RecyclerView on every call and stores it, and configContentView relies on that
     * field being set.
     */
    override fun getContentView(): View {
        mRecyclerView = RecyclerView(context).apply {
            setHasFixedSize(true)
            // 取消边界滑动状态
            overScrollMode = View.OVER_SCROLL_NEVER
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            // Adds 12dp above and left of each item, and the adapter's width formula accounts for
            // the trailing right gap.
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    outRect.top = ThemeConstants.dp12
                    outRect.left = outRect.top
                }
            })
        }
        //内容容器
        return mRecyclerView!!
    }

    /**
     * Span sizes are read from the adapter for each position, so type 3 rows use mSpanCount
     * columns.
     */
    private fun configContentView() {
        val gridManager = GridLayoutManager(context, mSpanCount)
        gridManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return mAdapter.getSpanSize(position)
            }
        }
        mRecyclerView!!.layoutManager = gridManager
    }

    /**
     * The layout manager is attached before the adapter.
     */
    init {
        configContentView()
        mRecyclerView?.adapter = mAdapter
    }

    fun hideContentView() {
        mRecyclerView?.visibility = View.GONE
    }

    fun showContentView() {
        mRecyclerView?.visibility = View.VISIBLE
    }
}
