/*
 * Binds a feature entry into a row with a video and ties the player to the row's attach state.
 * Attaching rebuilds the player and starts playback, detaching releases it, and setData hands the
 * entry to the NewFeatureVideoView.
 */
package com.taobao.tixel.magicwand.business.updata

import android.view.View
import android.widget.TextView
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.base.view.BaseItemBinder
import com.taobao.tixel.magicwand.business.updata.request.GetNewFeatureResponseData

class NewFeatureLuxuryVideoItemHolder(itemView : View) : BaseItemBinder.ViewHolder<GetNewFeatureResponseData.LuxuryInfo>(itemView) {

    private val tvTitle: TextView by lazy { itemView.findViewById<TextView>(R.id.tv_title) }
    private val tvDesc: TextView by lazy { itemView.findViewById<TextView>(R.id.tv_desc) }
    private val videoView : NewFeatureVideoView by lazy { itemView.findViewById<NewFeatureVideoView>(R.id.video_layout) }


    override fun onDetached() {
        super.onDetached()
        videoView.releasePlayer()
    }

    override fun onAttached() {
        super.onAttached()
        // A player created by setData is not yet in the container and not started, so this restart
        // is what begins playback.
        videoView.restartPlayer()
    }

    override fun setData(data: GetNewFeatureResponseData.LuxuryInfo) {
        super.setData(data)
        tvTitle.text = data.title
        tvDesc.text = data.description
        videoView.setData(data)

    }
}
