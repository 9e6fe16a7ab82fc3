/*
 * Exposes an optional RecyclerView from implementers, so callers must handle a null return.
 */
package com.taobao.tixel.magicwand.business.mainpage.creator.cut.classify

import androidx.recyclerview.widget.RecyclerView

interface IRecyclerView {

    fun getRecyclerView(): RecyclerView?
}
