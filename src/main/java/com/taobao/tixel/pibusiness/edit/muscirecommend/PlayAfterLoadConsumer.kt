/*
 * Success handler for the download started by togglePlay. It first clears isLoadingMusic, then
 * drops the result if the component is destroyed or its bubble has closed; otherwise it stores the
 * resource on the first recommendation and plays it on the tapped view.
 */
package com.taobao.tixel.pibusiness.edit.muscirecommend

import android.view.View
import com.taobao.taopai2.material.business.musicdetail.MusicItemBean
import com.taobao.taopai2.material.business.res.MusicResource
import io.reactivex.functions.Consumer

/**
 * 资源拉取完成后：应用资源并开始播放。
 */
internal class PlayAfterLoadConsumer(val recommendView: MusicRecommendComponent?,
                                     private val entryView: View,
                                     private val bean: MusicItemBean?) : Consumer<MusicResource?> {
    override fun accept(resource: MusicResource?) {
        recommendView!!.isLoadingMusic = false
        if (recommendView.isDestroyed() || recommendView.bubbleWidget == null) {
            return
        }
        recommendView.applyResource(resource!!)
        recommendView.playRecommendMusic(entryView, bean!!)
    }

}
