/*
 * Bottom-dialog content for the blur picker: a horizontal RecyclerView of options under a title,
 * with a complete button. The adapter is attached in init. Action clicks are forwarded as close
 * reasons to the BlurViewCallback, which is the same interface that carries onBlurSelected for
 * selections.
 */
package com.taobao.tixel.magicwand.business.edit.background.blur

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.business.edit.bottom.dialog.BottomDialogBaseView
import com.taobao.tixel.magicwand.common.dialog.builder2.PresenterBottomDialog
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants
import com.taobao.tixel.pifoundation.util.ResourceUtil
import com.taobao.tixel.magicwand.common.view.CommonDataAdapter

class CanvasBgBlurView(context: Context, val mAdapter: CommonDataAdapter<BlurData>, val mCallback: CanvasBgBlurView.BlurViewCallback?) : BottomDialogBaseView(context) {
    interface BlurViewCallback : PresenterBottomDialog.OnDialogCloseListener {
        fun onBlurSelected(data: BlurData)
    }

    /**
     * The cast to RecyclerView matches the type that getContentView returns.
     */
    init {
        showCompleteButton()
        (mContentView as RecyclerView).adapter = mAdapter
    }

    override fun getContentView(): View {
        val view = RecyclerView(context)
        view.overScrollMode = View.OVER_SCROLL_NEVER
        // With the 8 dp start padding and the 12 dp left offset given to each item, the first item
        // sits 20 dp from the edge and the gaps between items are 12 dp.
        view.setPadding(ThemeConstants.dp8, ThemeConstants.dp20, 0, 0)
        view.setHasFixedSize(true)
        view.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect, view: View, parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // Only the left side is set, and every item gets it, including the first one.
                outRect.left = ThemeConstants.dp12
            }
        })
        view.layoutManager = LinearLayoutManager(view.context, RecyclerView.HORIZONTAL, false)
        (view.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        return view
    }

    override fun getTitleText(): String {
        return ResourceUtil.getString(R.string.bg_blur)
    }

    /**
     * The action code is passed on as the close reason. With a null callback the click is ignored.
     */
    override fun onActionClick(action: Int) {
        mCallback?.onDialogClose(action)
    }
}
