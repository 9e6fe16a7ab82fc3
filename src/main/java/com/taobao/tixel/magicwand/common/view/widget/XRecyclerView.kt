/*
 * Extends RecyclerView to notify a listener whenever a scroll callback finds the end of the
 * content in view.
 */
package com.taobao.tixel.magicwand.common.view.widget

import android.content.Context
import androidx.recyclerview.widget.RecyclerView

class XRecyclerView(context: Context) : RecyclerView(context) {

    private var scrollListener: ScrollToBottomListener? = null

    init {
        addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Extent plus offset reaching the range means the bottom is visible, so the
                // listener can fire on every onScrolled while it stays there.
                if (computeVerticalScrollExtent() + computeVerticalScrollOffset()
                    >= computeVerticalScrollRange()) {
                    scrollListener?.onScrollToBottom()
                }
            }
        })

    }

    fun setScrollPositionListener(listener: ScrollToBottomListener?) {
        scrollListener = listener
    }

    interface ScrollToBottomListener {
        fun onScrollToBottom()
    }
}
