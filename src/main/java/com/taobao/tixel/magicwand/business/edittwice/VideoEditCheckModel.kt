/*
 * Groups a kept request parameter type whose only field is a mutable list of video ids.
 */
package com.taobao.tixel.magicwand.business.edittwice

import androidx.annotation.Keep

object VideoEditCheckModel {

    @Keep
    class VideoEditRequestParam {

        var videoIds: MutableList<Long> = mutableListOf()
    }
}
