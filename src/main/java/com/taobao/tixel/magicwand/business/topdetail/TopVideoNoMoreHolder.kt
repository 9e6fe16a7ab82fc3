/*
 * Holds a nullable String item; setData only passes the value on to the base
 * BaseItemBinder.ViewHolder.
 */
package com.taobao.tixel.magicwand.business.topdetail

import android.view.View
import android.widget.TextView
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.base.view.BaseItemBinder

class TopVideoNoMoreHolder(itemView: View) : BaseItemBinder.ViewHolder<String?>(itemView) {
    private val tvNoMore: TextView by lazy {
        itemView.findViewById<TextView>(R.id.tv_no_more)
    }

    override fun setData(data: String?) {
        super.setData(data)
    }
}
