/*
 * Declares a contract for any type that can expose a RecyclerView, which may be null.
 */
package com.taobao.tixel.magicwand.business.main.cut.classify

import androidx.recyclerview.widget.RecyclerView

interface IRecyclerView {
    val recyclerView: RecyclerView?
}
