/*
 * Runs a music recommendation as a task step: execute suspends until MusicListCallback resumes the
 * coroutine, and the image URLs are read from the data center under ImageUrlList.
 */
package com.taobao.tixel.pibusiness.edit.muscirecommend.task

import com.taobao.tixel.gear.task.iface.AbsTaskStep
import com.taobao.tixel.pibusiness.edit.muscirecommend.MusicRecommendModel
import kotlin.coroutines.suspendCoroutine

class MusicRecommendTask : AbsTaskStep() {

    override suspend fun execute(): Boolean {
        return suspendRequest()
    }



    private suspend fun suspendRequest() : Boolean = suspendCoroutine { continuation ->
        val list = getDataCenter().getList<String>("ImageUrlList")
        MusicRecommendModel(list, MusicListCallback(continuation, this)).request()
    }

}
