package com.taobao.tixel.magicwand.business.main.shootcut.combine

import com.taobao.tixel.magicwand.business.main.shootcut.combine.request.ShootCutMoreVideoResponseData
import com.taobao.tixel.magicwand.common.view.webview.jshandler.GoodVideoPreviewInfo

/**
 * Appends a loaded page to the loader's list and keeps its next-page token; the caller learns
 * whether anything was added.
 */
internal class RequestMoreCallback(
    private val loader: CombinePageLoader,
    private val callback: (Boolean) -> Unit
) : (ShootCutMoreVideoResponseData?) -> Unit {
    override fun invoke(data: ShootCutMoreVideoResponseData?) {
        // Cleared before the null check so a failed request can be retried.
        loader.requesting = false
        if (data == null) {
            callback(false)
            return
        }
        // A missing token becomes empty, so later calls stop at the loader's guard.
        loader.mToken = data.page?.nextPageToken ?: ""
        var hit = false
        data.result?.forEach { bean ->
            hit = true
            val itemInfo = VideoItemInfo()
            itemInfo.isChecked = false
            itemInfo.checkedNum = 0
            itemInfo.isSelected = false
            itemInfo.videoInfo = GoodVideoPreviewInfo().apply {
                title = bean.title
                videoId = bean.id
                sourceType = "tb_smart_cut"
                codecName = bean.codecName
                videoUrl = bean.videoUrl
                fragmentUrl = bean.fragmentUrl
                videoCoverUrl = bean.coverUrl
                publishLabel = bean.publishLabel
                smartCut = bean.smartCut
            }
            loader.mDataList.add(itemInfo)
        }
        callback(hit)
    }
}
