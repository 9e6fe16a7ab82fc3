/*
 * Carries the fields sent as the music recommendation request body, and @Keep stops code shrinking
 * from renaming or removing them so they serialize as written.
 */
package com.taobao.tixel.magicwand.common.network.muscirecommend

import androidx.annotation.Keep

@Keep
data class MusicRecommendRequestParams(val bizLine: String, val bizScene: String, val picUrls: String, val page: Int, val pageSize: Int, val clientVer: Int)
