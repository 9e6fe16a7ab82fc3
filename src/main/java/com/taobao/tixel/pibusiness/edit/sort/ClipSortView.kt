/*
 * Builds the sort panel: a horizontal strip of clip thumbnails reordered by long-press drag, plus
 * a tip text. At construction it asks the callback for clips through a SortRetrieveListener
 * holding this view and its recycler view. Drags swap entries in the adapter's list in place;
 * setState hands closing to the callback.
 */
package com.taobao.tixel.pibusiness.edit.sort

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.taobao.tixel.pibusiness.AppResources
import com.taobao.tixel.pibusiness.edit.bottom.dialog.BottomDialogBaseView
import com.taobao.tixel.pibusiness.edit.bottom.dialog.PresenterDialog
import com.taobao.tixel.pifoundation.util.ResourceUtils
import com.taobao.tixel.pifoundation.util.HapticHelper
import com.taobao.tixel.pifoundation.util.UiStyles
import com.taobao.tixel.piuikit.common.UiViewFactory

import java.util.Collections

@SuppressLint("ViewConstructor")
internal class ClipSortView(context: Context, private val callback: Callback) : BottomDialogBaseView(context) {
    private lateinit var container: FrameLayout
    internal lateinit var adapter: ClipSortRecyclerAdapter
        private set
    /**
     * Returns the adapter's live list, so its order reflects every drag so far.
     */
    fun getClipSortBeanList(): List<ClipSortBean> {
        return adapter.clipSortBeanList
    }

    private fun initThumbRecyclerView() {
        val recyclerView = RecyclerView(context)
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        adapter = ClipSortRecyclerAdapter()
        // UpdateDataRunnable reads this view and the recycler view back through the listener to
        // fill adapter and widen the layout.
        callback.attachCallback(SortRetrieveListener(this, recyclerView))
        itemTouchHelper.attachToRecyclerView(recyclerView)
        recyclerView.adapter = adapter
        recyclerView.setHasFixedSize(true)
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            // Gap goes right of every item, the last included, matching the per-item width in
            // spanCount.
            override fun getItemOffsets(
                    outRect: Rect, view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
            ) {
                outRect.right = itemGap
            }
        })
        // Starts centered at wrap-content size; moreLp replaces this once the list is longer than
        // spanCount.
        container.addView(recyclerView, lessLp)
    }

    private val itemTouchHelper = ItemTouchHelper(object : ItemTouchHelper.Callback() {
        override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
            // Drag works in all four directions; the 0 swipe flags turn swiping off, so onSwiped
            // stays empty.
            return makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.END or ItemTouchHelper.START, 0)
        }

        override fun onMove(
                recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
        ): Boolean {
            val fromPosition = viewHolder.adapterPosition
            val toPosition = target.adapterPosition
            // Adjacent swaps at each step add up to a move: dragging A across B then C turns
            // [A,B,C] into [B,A,C], then [B,C,A].
            Collections.swap(adapter.clipSortBeanList, fromPosition, toPosition)
            adapter.notifyItemMoved(fromPosition, toPosition)
            return true
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, i: Int) {}
        override fun isLongPressDragEnabled(): Boolean {
            return true
        }

        override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
            super.clearView(recyclerView, viewHolder)
            setItemHighlighted(viewHolder, false)
        }

        override fun onSelectedChanged(holder: RecyclerView.ViewHolder?, i: Int) {
            super.onSelectedChanged(holder, i)
            // Only drag start highlights; release arrives with a null holder, and clearView undoes
            // the highlight.
            if (holder != null && i == ItemTouchHelper.ACTION_STATE_DRAG) {
                setItemHighlighted(holder, true)
                HapticHelper.performHapticFeedback(this@ClipSortView)
            }
        }

        private fun setItemHighlighted(viewHolder: RecyclerView.ViewHolder, highlighted: Boolean) {
            val itemView = viewHolder.itemView as ClipSortItemView
            // The 1.1 scale draws past the cell bounds, which initView permits by turning off
            // clipping on container and its parent.
            val scale = if (highlighted) 1.1f else 1f
            itemView.scaleX = scale
            itemView.scaleY = scale
            itemView.setHighlighted(highlighted)
        }
    })

    private fun initTipView() {
        val textView = UiViewFactory.impl.createSingleLineTextView(context, Color.WHITE, 14)
        textView.setText(AppResources.StringRes2.sort_tip)
        val layoutParams = FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        layoutParams.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        layoutParams.bottomMargin = UiStyles.dp12
        layoutParams.bottomMargin = UiStyles.sortTipBottomMargin
        container.addView(textView, layoutParams)
    }

    private val lessLp: FrameLayout.LayoutParams
        get() {
            val layoutParams = FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            layoutParams.gravity = Gravity.CENTER
            return layoutParams
        }

    /**
     * Full width and left-margined, used when items exceed spanCount so the strip starts at the
     * margin and scrolls instead of centering.
     */
    internal val moreLp: FrameLayout.LayoutParams
        get() {
            val layoutParams = FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            layoutParams.leftMargin = UiStyles.sortLeftMargin
            layoutParams.gravity = Gravity.CENTER_VERTICAL
            return layoutParams
        }

    override fun getContentView(): View {
        this.container = FrameLayout(context)
        // Both init helpers add into this container, so it must be set before the init block runs.
        container.layoutParams = FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, UiStyles.dp300)
        return container
    }

    override fun getTitleText(): String {
        return ResourceUtils.getString(AppResources.StringRes2.sort)
    }

    override fun initView() {
        super.initView()
        container.clipChildren = false
        // Requires container to be attached already; the cast throws otherwise.
        val parent = container.parent as ViewGroup
        parent.clipChildren = false
    }

    /**
     * The presenter, as callback, decides whether to apply the order.
     */
    override fun setState(state: Int) {
        callback.onDialogClose(state)
    }

    interface Callback : PresenterDialog.DialogCloseListener {
        fun attachCallback(listener: ClipSorter.OnRetrieveListener)
    }

    companion object {
        private val LEFT_MARGIN = UiStyles.sortLeftMargin
        private val itemGap = UiStyles.dp12
        /**
         * Slots across the screen after the margin, by integer division: width 1080, margin 40,
         * size 160 and gap 36 give 1040/196 = 5.
         */
        val spanCount = (UiStyles.screenWidth - LEFT_MARGIN) / (ClipSortRecyclerAdapter.defaultItemSize + itemGap)
    }

    init {
        this.showCompleteButton()
        adapter = ClipSortRecyclerAdapter()
        initThumbRecyclerView()
        initTipView()
    }
}
