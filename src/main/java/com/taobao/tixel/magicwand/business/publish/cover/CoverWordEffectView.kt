/*
 * Builds a horizontal, padded list of word-effect items inside the shared container view and
 * attaches the given adapter to it. getContentView creates the RecyclerView and stores it in
 * mRecyclerView, which the init block reads to set the adapter.
 */
package com.taobao.tixel.magicwand.business.publish.cover

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.taobao.tixel.magicwand.business.edit.bottom.dialog.RecycleContainerBaseView
import com.taobao.tixel.magicwand.business.edit.word.extra.effect.WordEffectData
import com.taobao.tixel.magicwand.common.constant.DimenConst.dp20
import com.taobao.tixel.magicwand.common.constant.DimenConst.dp8
import com.taobao.tixel.magicwand.common.view.CommonDataAdapter

class CoverWordEffectView(context: Context, val mAdapter: CommonDataAdapter<WordEffectData>) :
    RecycleContainerBaseView(context) {

    private var mRecyclerView: RecyclerView? = null

    init {
        // Safe call: if mRecyclerView is still null here, no adapter is attached.
        mRecyclerView?.adapter = mAdapter
    }

    override fun getContentView(): View {
        return RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context).apply {
                orientation = LinearLayoutManager.HORIZONTAL
            }
            overScrollMode = View.OVER_SCROLL_NEVER
            setHasFixedSize(true)
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    // Every item gets dp8 above and below and dp20 on its left, with nothing on
                    // its right, so the first item is also inset from the start edge.
                    outRect.top = dp8
                    outRect.bottom = dp8
                    outRect.left = dp20
                }
            })
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            mRecyclerView = this
        }
    }
}
