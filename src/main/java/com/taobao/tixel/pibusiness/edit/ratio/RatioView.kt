/*
 * Lays out two labelled horizontal option rows, canvas ratio above frame type, inside a
 * FrameLayout content view. Each row is a RecyclerView bound to an adapter passed in from outside,
 * with a 16 dp gap to the left of every item. Rows and labels are placed only by top and left
 * margins within the frame. Any state change from the base view, such as completion, goes straight
 * to the close listener.
 */
package com.taobao.tixel.pibusiness.edit.ratio

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.taobao.tixel.pibusiness.R
import com.taobao.tixel.pibusiness.edit.bottom.dialog.BottomDialogBaseView
import com.taobao.tixel.pibusiness.edit.bottom.dialog.PresenterDialog
import com.taobao.tixel.pifoundation.util.ResourceUtil
import com.taobao.tixel.pifoundation.util.style.UiStyles

class RatioView(
    context: Context,
    private val mRadioAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>,
    private val mScaleTypeAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>,
    private val mCallback: PresenterDialog.DialogCloseListener
) : BottomDialogBaseView(context) {

    private val ratioRecycler : RecyclerView
    private val scaleTypeRecycler : RecyclerView

    /**
     * Both recyclers are built before layoutContent runs, because layoutContent adds them to the
     * content view.
     */
    init {

        ratioRecycler = RecyclerView(context).apply {
            // A fixed size lets RecyclerView skip remeasuring itself when the adapter's contents
            // change.
            setHasFixedSize(true)
            // The offset applies to every item, including the first, so each row also starts 16 dp
            // past its 60 dp left margin.
            addItemDecoration(object: RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    outRect.left = UiStyles.dimen16dp
                }
            })
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = mRadioAdapter
        }


        scaleTypeRecycler = RecyclerView(context).apply {
            setHasFixedSize(true)
            addItemDecoration(object: RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    outRect.left = UiStyles.dimen16dp
                }
            })
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = mScaleTypeAdapter
        }

        showCompleteButton()

        layoutContent()
    }

    private fun layoutContent() {
        // The cast fails unless mContentView is a FrameLayout; getContentView here creates one.
        val frameLayout = mContentView as FrameLayout
        val ratioTit = TextView(frameLayout.context).apply {
            setTextColor(Color.WHITE)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            setText(R.string.ratio)
        }
        val textLp = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        textLp.leftMargin = UiStyles.dp24
        // Labels sit 40 and 140 dp from the top and the rows 16 and 116 dp from the top, all
        // measured from the top of the frame, since a FrameLayout stacks children by their margins
        // only.
        textLp.topMargin = UiStyles.dimen40dp
        frameLayout.addView(ratioTit, textLp)

        val radioRecyclerLp = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        radioRecyclerLp.leftMargin = UiStyles.dp60
        radioRecyclerLp.topMargin = UiStyles.dimen16dp
        frameLayout.addView(ratioRecycler, radioRecyclerLp)

        val scaleTypeTit = TextView(frameLayout.context).apply {
            setTextColor(Color.WHITE)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            setText(R.string.frame)
        }
        val scaleTypeTextLp = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        scaleTypeTextLp.leftMargin = UiStyles.dp24
        scaleTypeTextLp.topMargin = UiStyles.dimen140dp
        frameLayout.addView(scaleTypeTit, scaleTypeTextLp)

        val scaleTypeRecyclerLp = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        scaleTypeRecyclerLp.leftMargin = UiStyles.dp60
        scaleTypeRecyclerLp.topMargin = UiStyles.dimen116dp
        // Keeps 30 dp of space below the frame row.
        scaleTypeRecyclerLp.bottomMargin = UiStyles.dp30
        frameLayout.addView(scaleTypeRecycler, scaleTypeRecyclerLp)
    }

    override fun getContentView(): View {
        // Returns a new, empty frame; layoutContent adds its children afterwards.
        return FrameLayout(context)
    }

    override fun getTitleText(): String {
        return ResourceUtil.getString(R.string.ratio)
    }

    override fun setState(state: Int) {
        // Every state is forwarded unchanged to the dialog's close listener.
        mCallback.onDialogClose(state)
    }
}
