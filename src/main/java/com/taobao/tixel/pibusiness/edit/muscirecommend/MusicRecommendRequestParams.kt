/*
 * Holds the paging and business fields of a music recommendation request. @Keep stops code
 * shrinking from removing or renaming the class and its fields.
 */
package com.taobao.tixel.pibusiness.edit.muscirecommend

import androidx.annotation.Keep

@Keep
data class MusicRecommendRequestParams(
    val bizLine: String,
    val bizScene: String,
    val picUrls: String,
    val page: Int,
    val pageSize: Int,
    val clientVer: Int
)
