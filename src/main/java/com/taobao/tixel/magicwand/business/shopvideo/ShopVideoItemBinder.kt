/*
 * Creates the view holders for the shop video pager. Each holder wraps a new full-size
 * ShopVideoItemView built with the binder's context and the slide view's callback, so clicks
 * inside an item go to whatever callback the slide view holds.
 */
package com.taobao.tixel.magicwand.business.shopvideo

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.taobao.tixel.magicwand.base.view.BaseItemBinder

class ShopVideoItemBinder(private val slideView: ShopVideoSlideView, private val context: Context) : BaseItemBinder<Any, ShopVideoDetailHolder>() {
    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ShopVideoDetailHolder {
        return createDetailHolder(inflater, parent)
    }

    protected fun createDetailHolder(inflater: LayoutInflater, parent: ViewGroup): ShopVideoDetailHolder {
        val parentLayout = ShopVideoItemView(context, slideView.callback).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        return ShopVideoDetailHolder(parentLayout)
    }
}
