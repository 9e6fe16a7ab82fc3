/*
 * Track holding ProgressDataModel clips; its type 256 matches the code each ProgressDataModel
 * passes to Clip.
 */
package com.taobao.tixel.magicwand.business.edit.progress

import com.taobao.tixel.magicwand.business.edit.model.data.BaseTrack

class ProgressDataHolder(listener: BaseTrack.ClipListener):BaseTrack<ProgressDataModel>(listener){

    override fun getType(): Int {
        return 256
    }
}
