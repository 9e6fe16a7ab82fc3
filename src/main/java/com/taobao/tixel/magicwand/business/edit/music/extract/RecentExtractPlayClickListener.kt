package com.taobao.tixel.magicwand.business.edit.music.extract

import android.view.View

import com.taobao.taopai.business.music2.request.list.MusicInfo

import kotlin.jvm.internal.Ref

/**
 * A row click passes the track held in the ref to onItemClick of the adapter's listener. It does
 * nothing when no listener is set.
 */
internal class RecentExtractPlayClickListener internal constructor(private val adapter: RecentExtractAdapter, private val musicRef: Ref.ObjectRef<MusicInfo>) : View.OnClickListener {
    override fun onClick(v: View) {
        val listener = adapter.getListener()
        if (listener != null) {
            listener.onItemClick(musicRef.element as MusicInfo)
        }
    }
}
