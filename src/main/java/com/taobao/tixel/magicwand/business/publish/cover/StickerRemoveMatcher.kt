/*
 * Predicate that StickerSelectCallback passes to removeAll when the sticker dialog is cancelled.
 * It matches a ClipInfo whose clipId equals the presenter's sticker clip id.
 */
package com.taobao.tixel.magicwand.business.publish.cover

import android.text.TextUtils
import com.android.alibaba.ip.runtime.IpChange
import com.taobao.tixel.magicwand.business.edit.model.data.ClipInfo

class StickerRemoveMatcher(private val owner: StickerSelectCallback) : (ClipInfo) -> Boolean {
    override fun invoke(clipInfo: ClipInfo): Boolean {
        // The sticker id is fetched again for each clip tested; because TextUtils.equals treats
        // two nulls as equal, a null clipId matches when that id is null.
        return if (`$ipChange` != null) {
            `$ipChange`!!.`ipc$dispatch`("e9e62ab4", *arrayOf(this, clipInfo)) as Boolean
        } else TextUtils.equals(clipInfo.clipId, CoverSelectPresenter.getStickerClipId(owner.presenter))
    }

    companion object {
        @JvmField
        @Volatile
        @Transient
        var `$ipChange`: IpChange? = null
    }
}
