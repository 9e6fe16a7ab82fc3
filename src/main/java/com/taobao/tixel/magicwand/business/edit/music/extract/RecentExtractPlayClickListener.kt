/*
 * Click handler for one recent-extract row. It forwards the row's MusicInfo to the adapter's
 * listener as onItemClick, which toggles playback in RecentExtractPage.
 */
package com.taobao.tixel.magicwand.business.edit.music.extract

import android.view.View

import com.taobao.taopai.business.music2.request.list.MusicInfo


internal class RecentExtractPlayClickListener internal constructor(private val adapter: RecentExtractAdapter, private val music: MusicInfo) : View.OnClickListener {
    override fun onClick(v: View) {
        val listener = adapter.listener
        if (listener != null) {
            listener.onItemClick(music)
        }
    }
}
