/*
 * Track model for progress clips. getType returns 256, the same number ProgressClipInfo passes to
 * its BaseClip constructor.
 */
package com.taobao.tixel.magicwand.business.edit.progress

import com.taobao.tixel.magicwand.business.edit.model.data.BaseTrackInfo

class ProgressTrackInfo(listener: BaseTrackInfo.DataChangeListener) : BaseTrackInfo<ProgressClipInfo>(listener) {
    override fun getType(): Int {
        return 256
    }
}
