package com.taobao.tixel.magicwand.business.edit.music.extract

import android.view.View

import com.taobao.taopai.business.music2.request.list.MusicInfo

import kotlin.jvm.internal.Ref

/**
 * A click passes the track to onItemLongClick of the adapter's listener. It does nothing when no
 * listener is set.
 */
internal class RecentExtractUseClickListener internal constructor(private val adapter: RecentExtractAdapter, private val musicRef: Ref.ObjectRef<MusicInfo>) : View.OnClickListener {
    override fun onClick(v: View) {
        val listener = adapter.getListener()
        if (listener != null) {
            listener.onItemLongClick(musicRef.element as MusicInfo)
        }
    }
}
