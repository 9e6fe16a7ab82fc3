/*
 * Requests recommended music for a set of picture URLs and reports the outcome through a Listener.
 * request() builds fixed parameters around the joined URLs and sends them. The reply goes to
 * MusicListConsumer and any error goes to MusicErrorConsumer, and both call back into listener.
 * The returned Disposable is kept so that cancel() can stop a pending request.
 */
package com.taobao.tixel.magicwand.common.network.muscirecommend

import com.taobao.taopai2.material.business.musicdetail.MusicItemBean
import com.taobao.tixel.magicwand.common.network.request.MtopRequest2
import io.reactivex.disposables.Disposable

/**
 * 音乐推荐
 */
class MusicRecommendModel(private val urlList: List<String>,val listener:Listener) {
    interface Listener {
        fun onMusicList(musicList :ArrayList<MusicItemBean> )
        fun onFail(msg:String?)
    }


    companion object {

    }
    /**
     * Holds only the subscription from the latest request() call, and a second call replaces it.
     */
    private var disposable: Disposable? = null

    fun cancel() {

        // Does nothing if request() was never called or the subscription is already disposed.
        if (disposable != null && !disposable!!.isDisposed) {
            disposable!!.dispose()
        }
    }

    fun request() {
        // The URLs become one bracketed string, e.g. two URLs a and b give [a,b] and an empty list
        // gives [].
        var url =  "["+urlList.joinToString(",")+"]"
        val dataBean =
            MusicRecommendRequestParams(bizLine="qinpai", bizScene="qinpai", picUrls = url,  page=1, pageSize = 9,clientVer= 4)

        disposable = MtopRequest2(dataBean, MusicRecommendResponseData.MusicDataResponse::class.java)
            .setApi("mtop.alibaba.tspeditor.material.music.getMusicByVideo", "1.0")
            .configure()
            .build()
            .toSingle()
            .subscribe(MusicListConsumer(this), MusicErrorConsumer(this))


    }


}
