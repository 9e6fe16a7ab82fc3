/*
 * Runnable that repeats the latest-video lookup for the same path and callback, raising the
 * attempt counter by one on each run.
 */
package com.taobao.tixel.magicwand.business.publish.guangguang

class LatestVideoBeanRetry(private val path:String,
                           private val loopTime:Int,
                           private val callback:PublishHandler.Companion.VideoBeanCallback): Runnable {

    override fun run() {
        PublishHandler.getLatestVideoBean(path,loopTime+1,callback)
    }

}
