/*
 * Supplies the cut favorites tab with the user's favorite templates. Each MaterialDetail from the
 * favorite data center is wrapped in a TemplateData that is always marked as collected.
 */
package com.taobao.tixel.magicwand.business.main.me.favorite.cut

import android.content.Context
import com.taobao.taopai.material.bean.MaterialDetail
import com.taobao.tixel.magicwand.business.edit.word.extra.effect.BaseCollectDataListModel
import com.taobao.tixel.magicwand.common.model.favorite.IMaterialFavoriteDataCenter
import com.taobao.tixel.magicwand.common.network.TemplateFavoriteModelManager

class CutFavoriteModel @JvmOverloads constructor(context: Context, materialFavoriteDataCenter: IMaterialFavoriteDataCenter = TemplateFavoriteModelManager.getFavoriteDataCenter()) :
    BaseCollectDataListModel<TemplateData>(context, materialFavoriteDataCenter) {

    override fun convertData(materialDetailList: List<MaterialDetail>): List<TemplateData> {
        return materialDetailList.map {
            TemplateData().apply {
                mIsCollect = true
                mMaterialDetail = it
            }
        }
    }

    override fun getTotalCount(): Int {
        // This rebuilds the show list as a side effect, so the count is the full favorites count,
        // not a paged count.
        return getShowDataList().size
    }

    override fun getPageCount(): Int {
        return 10
    }

    override fun getShowDataList(): List<TemplateData> {
        // Clearing first keeps repeated calls from duplicating entries; the same mutable list
        // instance is refilled and returned each time.
        mShowDataList.clear()
        val list = materialFavoriteDataCenter.getAllFavoriteDataList().map {
            TemplateData().apply {
                mIsCollect = true
                mMaterialDetail = it
            }
        }
        mShowDataList.addAll(list)
        return mShowDataList
    }

}
