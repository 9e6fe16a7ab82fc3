/*
 * Hosts a horizontal RecyclerView of word effect tiles inside a RecycleContainerBaseView, which
 * gets its content through getContentView. getContentView builds and configures the list and
 * stores it in mRecyclerView. The init block assigns the adapter through that field, so the
 * assignment only takes effect if the base class has already called getContentView by the time
 * init runs.
 */
package com.taobao.tixel.pibusiness.cover.template

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.taobao.tixel.pibusiness.edit.word.extra.effect.WordEffectModel
import com.taobao.tixel.pifoundation.util.style.UiStyles
import com.taobao.tixel.piuikit.common.CommonDataAdapter
import com.taobao.tixel.piuikit.widget.RecycleContainerBaseView

internal class CoverWordEffectView(context: Context, val mAdapter: CommonDataAdapter<WordEffectModel>) : RecycleContainerBaseView(context) {

    private var mRecyclerView: RecyclerView? = null

    init {
        mRecyclerView?.adapter = mAdapter
    }

    override fun getContentView(): View {
        val mRecyclerView = RecyclerView(context)
        mRecyclerView.layoutManager = LinearLayoutManager(mRecyclerView.context).apply {
            this.orientation = LinearLayoutManager.HORIZONTAL
        }
        mRecyclerView.overScrollMode = RecyclerView.OVER_SCROLL_NEVER
        // A fixed size lets item changes skip relayout of the RecyclerView itself. With change
        // animations turned off below, notifyItemChanged redraws a tile in place without a
        // cross-fade.
        mRecyclerView.setHasFixedSize(true)
        mRecyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                outRect.top = UiStyles.dp8
                outRect.bottom = UiStyles.dp8
                // Only a left gap is added, so every tile is preceded by 20dp and the last tile
                // has none after it, while each tile gets 8dp above and below.
                outRect.left = UiStyles.dp20
            }
        })
        (mRecyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        // The local val shadows the field until here, and this assignment is what lets the init
        // block reach the list.
        this.mRecyclerView = mRecyclerView
        return mRecyclerView
    }
}
