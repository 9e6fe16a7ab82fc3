/*
 * Parses the string body of the POST recommendation response into MusicItemBean objects for the
 * model's listener. parseMusicList reads the recommendMusics array from the JSON object and
 * converts each entry through GuangRecommendMusicResponse.MusicRecommendInfo. It then copies that
 * entry's fields, including those nested in matInfo, into a new bean.
 */
package com.taobao.tixel.pibusiness.edit.muscirecommend

import android.text.TextUtils
import android.util.Log
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.taobao.taopai2.material.business.musicdetail.MusicItemBean
import com.taobao.tixel.pibusiness.common.network.request.Response
import io.reactivex.functions.Consumer

internal class MusicStringResponseConsumer<T>(internal val model: MusicRecommendModel) : Consumer<T> {
    override fun accept(t: T) {
        parseMusicList(t as Response<String>)
    }

    fun parseMusicList(response: Response<String>) {
        // TextUtils.isEmpty is true for both null and an empty string, so either case ends in
        // onFail with "null data".
        if (!TextUtils.isEmpty(response.getData())) {
            // Serializing the string again logs it as a quoted JSON string.
            Log.i(MusicRecommendModel.TAG, "music list = " + JSON.toJSONString(response.getData()))
            val jsonObj = JSON.parse(response.getData()) as JSONObject
            val list = jsonObj.getJSONArray("recommendMusics")
            val itemList = ArrayList<MusicItemBean>()
            // When the array is absent, the listener still gets onSuccess, with an empty list.
            if (list != null) {
                for (i in 0 until list.size) {
                    try {
                        // Each entry is serialized back to text and then parsed again into the
                        // typed class.
                        val music = JSON.parseObject(JSON.toJSONString(list[i]), GuangRecommendMusicResponse.MusicRecommendInfo::class.java)
                        if (music != null) {
                            val item = MusicItemBean()
                            item.id = music.id
                            item.audioId = music.audioId
                            item.downloadUrl = music.matInfo.downloadUrl
                            item.waveformUrl = music.matInfo.waveformUrl
                            item.listenUrl = music.matInfo.listenUrl
                            item.refrainStartTime = music.matInfo.refrainStartTime
                            item.refrainEndTime = music.matInfo.refrainEndTime
                            item.directUseRefrain = music.matInfo.directUseRefrain
                            item.refrainSource = music.matInfo.refrainSource
                            item.name = music.name
                            item.duration = music.duration
                            item.logoUrl = music.logoUrl
                            item.artists = music.artists
                            item.vendorType = music.vendorType
                            itemList.add(item)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            model.mListener.onSuccess(itemList)

        } else {
            Log.e(MusicRecommendModel.TAG, "music list error ")
            model.mListener.onFail("null data")
        }
    }
}
