/*
 * Predicate that matches a ChooseVideoItem by videoId against targetItem, which must be set before
 * invoking.
 */
package com.taobao.tixel.pibusiness.creator.cloud.album

import com.taobao.qianniu.framework.cloud.video.ChooseVideoItem

internal class CloudItemChooseMatcher : (ChooseVideoItem) -> Boolean{

    lateinit var targetItem: ChooseVideoItem

    override fun invoke(item: ChooseVideoItem): Boolean {
        return item.videoId == targetItem.videoId
    }
}
