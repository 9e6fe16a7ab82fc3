/*
 * Handles a successful material lookup. It clears the owning feed's loading flag, builds one
 * MaterialDetail per returned bean by copying its fields across, and hands the resulting list to
 * the feed in response order.
 */
package com.taobao.tixel.magicwand.business.main.cut.templatecollection.detail

import com.taobao.taopai.material.bean.MaterialDetail

import io.reactivex.functions.Consumer

internal class MaterialListConsumer(private val owner: TemplateDetailFeed) : Consumer<GetMaterialByIdsResponseData> {

    override fun accept(respData: GetMaterialByIdsResponseData) {
        handleResponse(respData)
    }

    private fun handleResponse(respData: GetMaterialByIdsResponseData) {
        TemplateDetailFeed.setLoading(owner, false)

        // An empty materialList yields an empty list, which is still passed to the feed.
        val list = respData.materialList.map { bean ->
            MaterialDetail().also {
                it.tid = bean.tid
                it.logoUrl = bean.logoUrl
                it.materialType = bean.materialType
                it.name = bean.name
                it.resourceUrl = bean.resourceUrl
                it.version = bean.version
                it.extend = bean.extend
                it.modifiedTime = bean.modifiedTime
            }
        }

        TemplateDetailFeed.updateItems(owner, list)
    }

}
