/*
 * Binds one chosen video into a list row: it loads the video's cover with Glide and attaches a
 * ChoosedVideoClickListener, built around this holder, to the delete icon.
 */
package com.taobao.tixel.magicwand.business.main.shootcut.combine

import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.base.view.BaseItemBinder

class ChoosedVideoHolder(itemView: View) : BaseItemBinder.ViewHolder<Any?>(itemView) {
    private val videoCover by lazy { itemView.findViewById<ImageView>(R.id.iv_video_cover) }
    private val ivDelete by lazy { itemView.findViewById<ImageView>(R.id.iv_video_delete) }

    /**
     * Starts as null until the owner assigns a handler.
     */
    var onDeleteListener = null as ((position: Int) -> Unit)?

    fun bind(data: VideoItemInfo) {
        super.setData(data)
        data.videoInfo?.let {
            Glide.with(itemView).load(it.videoCoverUrl).into(videoCover)
        }
        ivDelete.setOnClickListener(ChoosedVideoClickListener(this))
    }

    override fun setData(data: Any?) {
        // The cast is unchecked, so an item that is not a VideoItemInfo throws ClassCastException.
        bind(data as VideoItemInfo)
    }
}
