/*
 * Long-press handler for one recent-extract row. It forwards the row's MusicInfo to the adapter's
 * listener as onUseClick, which in RecentExtractPage opens the delete confirmation.
 */
package com.taobao.tixel.magicwand.business.edit.music.extract

import android.view.View

import com.taobao.taopai.business.music2.request.list.MusicInfo


internal class RecentExtractDeleteClickListener internal constructor(private val adapter: RecentExtractAdapter, private val music: MusicInfo) : View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean {
        val listener = adapter.listener
        if (listener != null) {
            listener.onUseClick(music)
        }
        return true
    }
}
