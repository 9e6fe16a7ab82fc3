/*
 * Click handler tied to one item view and its data; each tap forwards that data to the view's item
 * callback.
 */
package com.taobao.tixel.pibusiness.edit.word.extra.animation

import android.view.View

internal class WordAnimationItemClickListener(private val owner: WordAnimationItemView, private val data: WordAnimationData2) : View.OnClickListener {
    override fun onClick(view: View) {
        owner.callback.onItemClick(data)
    }
}
