/*
 * Failure counterpart of PublishPermConsumer: it clears the in-flight flag, caches a placeholder
 * result with permState 3 under the same per-user key, and reports no permission to the caller.
 */
package com.taobao.tixel.magicwand.business.publish.guangguang

import com.taobao.tixel.magicwand.common.utils.LogUtil

import io.reactivex.functions.Consumer

class PublishPermErrorConsumer(private val userId:String,
                               private val callback:(Boolean)->Unit):Consumer<Throwable?>{

    override fun accept(t: Throwable?) {
        PublishHandler.guangRequestting=false
        LogUtil.loge("PublishHandler", "requestGuangguangPerm error")
        PublishHandler.guangPermMap["publish_guang_$userId"]=PublishPerm().apply { permState=3 }
        callback(false)
    }
}
