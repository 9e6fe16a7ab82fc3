/*
 * Hosts the horizontal list of animation tiles on a dark background. The RecyclerView is created
 * in the getContentView override and kept so that setAdapter can reach it. Change animations are
 * turned off, so notifyItemChanged rebinds a tile without a crossfade.
 */
package com.taobao.tixel.magicwand.business.edit.word.extra.animation

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.taobao.tixel.magicwand.business.edit.bottom.dialog.RecycleContainerBaseView
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants

class WordAnimationView(context: Context) : RecycleContainerBaseView(context) {
    private var recyclerView: RecyclerView? = null

    init {
        setBackgroundColor(ThemeConstants.color0F121D)
    }

    override fun getContentView(): View {
        return RecyclerView(context).apply {
            // The decoration gives each tile 10dp on its left, and the list has 10dp of right
            // padding, so the ends match the gaps between tiles.
            setPadding(0, 0, ThemeConstants.dimen10Dp, ThemeConstants.dimen10Dp)
            val layoutManager = LinearLayoutManager(context)
            layoutManager.orientation = LinearLayoutManager.HORIZONTAL
            setLayoutManager(layoutManager)
            addItemDecoration(
                object : RecyclerView.ItemDecoration() {
                    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                        outRect.left = ThemeConstants.dimen10Dp
                    }
                }
            )
            (getItemAnimator() as SimpleItemAnimator).setSupportsChangeAnimations(false)
            recyclerView = this
        }
    }

    fun setAdapter(adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>) {
        // Until getContentView has set recyclerView, both lines do nothing. The 120dp height is
        // applied only if the list already has layout params.
        recyclerView?.adapter = adapter
        recyclerView?.layoutParams?.height = ThemeConstants.dimen120Dp
    }
}
