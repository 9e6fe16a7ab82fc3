/*
 * Tells a listener when a scroll reaches the bottom of the list's vertical content.
 */
package com.taobao.tixel.piuikit.widget

import android.content.Context
import androidx.recyclerview.widget.RecyclerView

class XRecyclerView(context: Context) : RecyclerView(context) {

    private var scrollPositionListener: ScrollPositionListener? = null

    interface ScrollPositionListener {


        fun onScrollToBottom()
    }

    init {
        addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                //获取VerticalScrollOffset()
                val offset = computeVerticalScrollOffset();
                val extent = computeVerticalScrollExtent();
                val range = computeVerticalScrollRange();

                // True at the bottom, and also whenever content is shorter than the view; it fires
                // on every onScrolled while there, so the listener can be called many times.
                if (offset + extent >= range) {
                    scrollPositionListener?.onScrollToBottom()
                }
            }
        })
    }

    fun setScrollPositionListener(listener: ScrollPositionListener?) {
        this.scrollPositionListener = listener
    }

}
