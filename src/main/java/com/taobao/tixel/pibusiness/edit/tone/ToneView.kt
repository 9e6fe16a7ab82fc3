/*
 * Bottom-panel view that shows the tone items as one horizontal RecyclerView under the title, with
 * the complete button enabled. Any state the base view reports through setState is passed straight
 * to the close listener, which is how the dialog hears about closing. The RecyclerView exists only
 * after getContentView has run, so calling setAdapter earlier makes the lateinit field throw.
 */
package com.taobao.tixel.pibusiness.edit.tone

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.taobao.tixel.pibusiness.R
import com.taobao.tixel.pibusiness.edit.bottom.dialog.BottomDialogBaseView
import com.taobao.tixel.pibusiness.edit.bottom.dialog.PresenterDialog.DialogCloseListener
import com.taobao.tixel.pifoundation.util.ResourceUtils
import com.taobao.tixel.pifoundation.util.style.UiStyles

class ToneView(context: Context, val mCallback: DialogCloseListener) : BottomDialogBaseView(context) {

    /**
     * Assigned only in addRecyclerView; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var recyclerView: RecyclerView

    init {
        showCompleteButton()
    }

    private fun addRecyclerView(layout: FrameLayout) {
        recyclerView = RecyclerView(context)
        // Tells RecyclerView that adapter changes never alter its own size, so item updates don't
        // force a relayout of the list itself.
        recyclerView.setHasFixedSize(true)
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect,
                                        view: View,
                                        parent: RecyclerView,
                                        state: RecyclerView.State) {
                // Only a left offset is set, so every item, including the first, is indented and
                // nothing pads the right end.
                outRect.left = UiStyles.dimen13dp
            }
        })
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context,
                LinearLayoutManager.HORIZONTAL,
                false)
        // Width fills the frame and height wraps the items; the top and bottom margins set the
        // space around the list inside the content frame.
        layout.addView(recyclerView,
                FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    topMargin = UiStyles.dimen40dp
                    bottomMargin = UiStyles.dp60
                })
    }

    override fun getContentView(): View {
        val layout = FrameLayout(context)
        addRecyclerView(layout)
        return layout
    }

    override fun getTitleText(): String {
        return ResourceUtils.getString(R.string.changetone)
    }

    /**
     * Every state value is forwarded unchanged; this view does not interpret it.
     */
    override fun setState(state: Int) {
        mCallback.onDialogClose(state)
    }

    fun setAdapter(adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>) {
        recyclerView.adapter = adapter
    }
}
