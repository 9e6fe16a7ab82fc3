/*
 * Hosts the main four-column sticker grid and calls mCallback.onRefresh whenever a scroll leaves
 * the list at its bottom. getContentView creates and configures the RecyclerView, and setAdapter
 * can only run after it. The first and last positions stretch across the full row, while all other
 * cells take one column.
 */
package com.taobao.tixel.pibusiness.edit.sticker.goodsticker

import android.content.Context
import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.taobao.tixel.pibusiness.edit.bottom.dialog.RecycleContainerBaseView
import com.taobao.tixel.pibusiness.edit.sticker.StickerContracts.StickerCallback2
import com.taobao.tixel.pifoundation.util.style.UiStyles
import com.taobao.tixel.piuikit.widget.XRecyclerView

class GoodStickerView(context: Context, val mCallback: StickerCallback2) : RecycleContainerBaseView(context) {

    private lateinit var mRecyclerView: XRecyclerView

    override fun getContentView(): View? {
        mRecyclerView = XRecyclerView(getContext())
        mRecyclerView.overScrollMode = OVER_SCROLL_NEVER
        //关闭notifyItemChanged时的条目变更动画
        (mRecyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        val manager = GridLayoutManager(mRecyclerView.context, 4)
        manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // The first and last positions take the full row of four, and every other position
                // takes one cell. adapter!! means an adapter must be set before layout.
                return if (position == 0 || position == mRecyclerView.adapter!!.itemCount - 1) 4 else 1
            }
        }
        mRecyclerView.layoutManager = manager
        mRecyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                val childLayoutPosition = parent.getChildAdapterPosition(view)
                outRect.left = UiStyles.dp12
                outRect.top = UiStyles.dimen10dp
                if (childLayoutPosition == 0) {
                    outRect.bottom = UiStyles.dimen6dp
                }
            }
        })

        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The list counts as at the bottom when the visible extent plus the scrolled
                // offset reaches the full range. For example, an extent of 800 plus an offset of
                // 1200 against a range of 2000 counts as the bottom.
                val verticalScrollExtent = mRecyclerView.computeVerticalScrollExtent();
                val verticalScrollOffset = mRecyclerView.computeVerticalScrollOffset();
                val verticalScrollRange = mRecyclerView.computeVerticalScrollRange();
                val isBottom = verticalScrollExtent + verticalScrollOffset >= verticalScrollRange;
                // onScrolled runs on each scroll step, so onRefresh can be called several times
                // while the list stays at the bottom.
                if (isBottom){
                    mCallback.onRefresh()
                }
            }
        })
        mRecyclerView.setScrollPositionListener(GoodStickerViewLoadMoreListener(this))
        return mRecyclerView
    }

    /**
     * mRecyclerView is lateinit, so calling this before getContentView throws
     * UninitializedPropertyAccessException.
     */
    fun setAdapter(adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>) {
        mRecyclerView.setAdapter(adapter)
    }

}
