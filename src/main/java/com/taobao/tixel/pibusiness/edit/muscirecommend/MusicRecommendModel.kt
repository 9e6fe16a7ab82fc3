/*
 * Requests music recommendations for a list of image URLs and reports the outcome through
 * Callback. request reads a remote config value and starts one of two network requests. Each
 * Single is subscribed with a pair of consumers from this package that call mListener.onSuccess or
 * mListener.onFail. The latest subscription is kept in disposable so that cancel can stop it.
 */
package com.taobao.tixel.pibusiness.edit.muscirecommend

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.taobao.taopai2.material.business.musicdetail.MusicItemBean
import com.taobao.tixel.pibusiness.common.config.RemoteConfig2
import com.taobao.tixel.pibusiness.common.music.MusicConfig
import com.taobao.tixel.pibusiness.common.network.request.DefaultResponse
import com.taobao.tixel.pibusiness.common.network.request.RequestBuilder
import io.reactivex.disposables.Disposable
import mtopsdk.mtop.domain.MethodEnum

class MusicRecommendModel(private val mUrlList: List<String>, val mListener: MusicRecommendModel.Callback) {

    /**
     * Each request overwrites this, so cancel only reaches the most recent subscription.
     */
    private var disposable: Disposable? = null

    companion object {
        internal const val TAG = "MusicRecommendModel"
    }

    interface Callback {
        fun onSuccess(data: ArrayList<MusicItemBean>?)

        fun onFail(msg: String?)
    }

    private fun loadMusicByVideo() {
        // Joins the URLs without quoting them, e.g. a and b become the text [a,b].
        val array = mUrlList.joinToString(
            prefix = "[", separator = ",", postfix = "]"
        )
        val param = MusicRecommendRequestParams("qinpai", "qinpai", array, 1, 9, 4)
        // Results go to MusicDataResponseConsumer and errors go to MusicErrorFallbackConsumer.
        disposable = RequestBuilder(param, MusicRecommendResponseData.MusicDataResponse::class.java)
                .setApi("mtop.alibaba.tspeditor.material.music.getMusicByVideo", "1.0")
                .disableEcode()
                .disableSession()
                .toSingle()
                .subscribe(MusicDataResponseConsumer<Any>(this), MusicErrorFallbackConsumer<Throwable>(this))
    }

    fun requestGuangMusic() {
        var images = "["
        // Each URL becomes an object with a single imageUrl key, e.g. two URLs give
        // [{"imageUrl":a},{"imageUrl":b}].
        val array = JSONArray()
        mUrlList.forEach {
            val item = JSONObject()
            item["imageUrl"] = it
            array.add(item)
        }
        images += "]"
        val body = GuangMusicParams()
        body.bizLine = MusicConfig.getBizLine()
        body.bizScene = MusicConfig.getBizScene()
        body.ugcScene = "QinPai_Publish"
        body.images = array
        body.publishParams = ""
        body.title = ""
        body.labels = arrayOf()
        body.recommendKeys = arrayOf("music")
        body.selectItems = arrayOf()

        val param = GuangRecommendMusicRequestParams()
        // The whole body is serialized into a single JSON string field of the request params.
        param.params = JSON.toJSONString(body)
        // Sent as POST; the raw string response is parsed by MusicStringResponseConsumer, and
        // errors go to MusicErrorConsumer.
        disposable = RequestBuilder(param, DefaultResponse::class.java)
                .setApi("mtop.taobao.media.guang.publish.comprehension", "1.0")
                .setMethod(MethodEnum.POST)
                .disableEcode()
                .disableSession()
                .toSingle()
                .subscribe(MusicStringResponseConsumer<Any>(this), MusicErrorConsumer<Throwable>(this))
    }

    fun cancel() {
        // Does nothing when no request has been made or the subscription is already disposed.
        disposable?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
    }

    fun request() {
        // Type 0 uses requestGuangMusic and type 1 uses loadMusicByVideo; any other value starts
        // no request and calls neither callback method.
        when (RemoteConfig2.getMusicRecommendType()) {
            0 -> requestGuangMusic()
            1 -> {
                loadMusicByVideo()
            }
        }
    }
}
