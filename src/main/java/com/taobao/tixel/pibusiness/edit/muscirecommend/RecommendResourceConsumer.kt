/*
 * Success handler for the request from startRecommendRequest. It dismisses the loading dialog
 * before any check, so the dialog closes even after destroy; it then copies the resource onto the
 * first recommendation and reports the bean to the host listener as ready.
 */
package com.taobao.tixel.pibusiness.edit.muscirecommend

import com.taobao.taopai2.material.business.musicdetail.MusicItemBean
import com.taobao.taopai2.material.business.res.MusicResource
import com.taobao.tixel.pibusiness.common.dialog.LoadingDialogController
import io.reactivex.functions.Consumer

internal class RecommendResourceConsumer(val recommendView: MusicRecommendComponent?,
                                         private val loadingDialog: LoadingDialogController?,
                                         private val bean: MusicItemBean?) : Consumer<MusicResource?> {
    override fun accept(resource: MusicResource?) {
        loadingDialog!!.dismiss()
        if (recommendView!!.isDestroyed()) {
            return
        }
        recommendView.applyResource(resource!!)
        recommendView.listener.onMusicResourceReady(bean!!)
    }

}
