/*
 * Horizontal scrolling list of animation tiles, created as the container's content view. The
 * decoration gives each item a 10dp left gap, and the list has 10dp right and bottom padding.
 * Change animations are off, so selection and loading refreshes redraw items in place without a
 * cross-fade.
 */
package com.taobao.tixel.pibusiness.edit.word.extra.animation

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.taobao.tixel.pifoundation.util.Dimens
import com.taobao.tixel.piuikit.widget.RecycleContainerBaseView

class WordAnimationView(context: Context) : RecycleContainerBaseView(context) {
    private var recyclerView: RecyclerView? = null

    override fun getContentView(): View {
        val recyclerView = RecyclerView(context)
        recyclerView.setPadding(0, 0, Dimens.dimen10dp, Dimens.dimen10dp)
        val manager = LinearLayoutManager(recyclerView.context)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        recyclerView.layoutManager = manager
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                outRect.left = Dimens.dimen10dp
            }
        })
        val itemAnimator = recyclerView.itemAnimator as SimpleItemAnimator
        itemAnimator.supportsChangeAnimations = false
        this.recyclerView = recyclerView
        return recyclerView
    }

    /**
     * recyclerView is set only inside getContentView, so until then both safe calls do nothing.
     * The height is also skipped while the list has no layout params.
     */
    fun setAdapter(adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>) {
        recyclerView?.adapter = adapter
        recyclerView?.layoutParams?.height = Dimens.dimen120dp
    }
}
