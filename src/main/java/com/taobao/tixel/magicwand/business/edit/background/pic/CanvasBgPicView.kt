/*
 * Bottom-dialog view that shows the background picture grid in a five-column RecyclerView with a
 * title and a complete button. The adapter is supplied from outside. Action clicks are reported
 * through PicCallback as dialog close results.
 */
package com.taobao.tixel.magicwand.business.edit.background.pic

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.business.edit.bottom.dialog.BottomDialogBaseView
import com.taobao.tixel.magicwand.common.dialog.builder2.PresenterBottomDialog
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants
import com.taobao.tixel.magicwand.common.utils.ResourceUtils
import com.taobao.tixel.magicwand.common.view.CommonDataAdapter

class CanvasBgPicView(
    context: Context,
    val mAdapter: CommonDataAdapter<PicData>,
    val mCallback: PicCallback?
) : BottomDialogBaseView(context) {
    interface PicCallback : PresenterBottomDialog.OnDialogCloseListener {

        fun onLocalPickRequest()

        fun onPicSelected(mPath: String?)
    }

    init {
        showCompleteButton()

        // This requires the content view to be the RecyclerView from getContentView. Otherwise the
        // cast throws.
        val recyclerView = mContentView as RecyclerView
        recyclerView.setAdapter(mAdapter)

        // Both variables point to the same LayoutParams object, so the top margin and the height
        // are set on one instance in place without being reassigned.
        val layoutParams = recyclerView.layoutParams as FrameLayout.LayoutParams
        layoutParams.topMargin = ThemeConstants.dimen70Dp
        val layoutParams1 = recyclerView.layoutParams as FrameLayout.LayoutParams
        layoutParams1.height = ThemeConstants.dimen250Dp
    }

    override fun getContentView(): View {
        val recyclerView = RecyclerView(context)

        recyclerView.overScrollMode = View.OVER_SCROLL_NEVER

        // Fixed size is declared here, and the height is fixed at 250dp in init.
        recyclerView.setHasFixedSize(true)
        val spanCount = 5
        val gridLayoutManager = GridLayoutManager(recyclerView.context, spanCount)
        // Position 0 takes one cell, position 1 takes the other four and position 2 takes the
        // whole row. Items from position 3 on take one cell each, five to a row.
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return when (position) {
                    0 -> 1
                    1 -> spanCount - 1
                    2 -> spanCount
                    else -> 1
                }
            }
        }
        recyclerView.layoutManager = gridLayoutManager
        // Each item gets a 12dp left offset and 6dp above and below it. No right offset is set.
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
            ) {
                outRect.left = ThemeConstants.dp12
                outRect.top = ThemeConstants.dimen6Dp
                outRect.bottom = ThemeConstants.dimen6Dp
            }
        })
        (recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        return recyclerView
    }

    override fun getTitleText(): String {
        return ResourceUtils.getString(R.string.bg_pic)
    }

    override fun onActionClick(action: Int) {
        mCallback?.onDialogClose(action)
    }
}
