/*
 * Lays out the main goods-sticker list as a four-column grid inside a RecycleContainerBaseView,
 * with the first and last items each taking a full row. The grid is built in getContentView, which
 * stores it in mRecyclerView, and setAdapter relies on that having happened. Whenever a scroll
 * leaves the grid at or past its bottom, the CollectCallback is told through onCollectChanged.
 */
package com.taobao.tixel.magicwand.business.edit.sticker.goodsticker

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.taobao.tixel.magicwand.business.edit.bottom.dialog.RecycleContainerBaseView
import com.taobao.tixel.magicwand.business.edit.sticker.StickerCallbacks.CollectCallback
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants
import com.taobao.tixel.magicwand.common.view.widget.XRecyclerView

/**
 * 商品贴纸 首页主界面
 */
class GoodStickerView(context: Context, val mCallback: CollectCallback) : RecycleContainerBaseView(context) {

    /**
     * Lateinit and assigned only in getContentView, so setAdapter and the span lookup both need
     * that call to have run first.
     */
    private lateinit var mRecyclerView: XRecyclerView

    override fun getContentView(): View {
        val xRecyclerView = XRecyclerView(context)
        xRecyclerView.overScrollMode = OVER_SCROLL_NEVER
        (xRecyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        val layoutManager = GridLayoutManager(xRecyclerView.context, 4)
        // Positions 0 and itemCount - 1 span all four columns, and the rest take one each; for
        // example, with 10 items, 0 is a full row, 1 to 8 form two rows of four, and 9 is a full
        // row.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                var spanCount = 4
                // 第一项和最后一项铺满整行
                if (position != 0 && position != mRecyclerView.adapter!!.itemCount - 1) {
                    spanCount = 1
                }
                return spanCount
            }
        }
        xRecyclerView.layoutManager = layoutManager
        xRecyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                val position = parent.getChildAdapterPosition(view)
                outRect.left = ThemeConstants.dp12
                outRect.top = ThemeConstants.dimen10Dp
                // 第一项底部额外留出间距
                if (position == 0) {
                    outRect.bottom = ThemeConstants.dimen6Dp
                }
            }
        })
        // On every scroll event where the visible extent plus the scroll offset reaches the total
        // range, e.g. 400 + 600 >= 1000, onCollectChanged fires. Small scrolls at the bottom can
        // therefore fire it more than once.
        xRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (xRecyclerView.computeVerticalScrollExtent() + xRecyclerView.computeVerticalScrollOffset() >= xRecyclerView.computeVerticalScrollRange()) {
                    mCallback.onCollectChanged()
                }
            }
        })
        // Scroll position events also go to GoodStickerScrollListener, which receives this
        // container.
        xRecyclerView.setScrollPositionListener(GoodStickerScrollListener(this))
        mRecyclerView = xRecyclerView
        return mRecyclerView
    }

    /**
     * Throws UninitializedPropertyAccessException if getContentView has not yet assigned
     * mRecyclerView.
     */
    fun setAdapter(adapter: RecyclerView.Adapter<RecyclerView.ViewHolder?>) {
        mRecyclerView.adapter = adapter
    }
}
