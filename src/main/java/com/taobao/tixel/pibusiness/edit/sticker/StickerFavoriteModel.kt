/*
 * Feed model for favorite stickers. It wraps each favorite MaterialDetail as a collected
 * StickerMaterial2. Every getItems call rebuilds the shared display list from scratch, adds one
 * trailing entry of type 3, and flags the entry whose tid matches the stored selection.
 */
package com.taobao.tixel.pibusiness.edit.sticker

import android.content.Context
import android.util.Log
import com.taobao.taopai.material.bean.MaterialDetail
import com.taobao.tixel.pibusiness.common.model.favorite.FavoriteListModel
import com.taobao.tixel.pibusiness.common.model.favorite.IMaterialFavoriteDataCenter
import com.taobao.tixel.pibusiness.common.model.favorite.MaterialFavoriteDataCenter
import com.taobao.tixel.pifoundation.arch.buildTag
import com.taobao.tixel.pimarvel.model.goodsticker.StickerMaterial2

class StickerFavoriteModel(context: Context, materialFavoriteDataCenter: MaterialFavoriteDataCenter) :
    FavoriteListModel<StickerMaterial2>(context, materialFavoriteDataCenter as IMaterialFavoriteDataCenter) {
    /**
     * Set through CollectStickerPresenter.markSelected and read only when getItems builds the
     * list.
     */
    private var selectedTid: String = ""
    
    fun setSelectedTid(tId: String) {
        this.selectedTid = tId
    }
    
    /**
     * Uses the same wrapping as getItems: each detail becomes an entry marked as collected.
     */
    override fun convertMaterials(materialDetailList: List<MaterialDetail>): List<StickerMaterial2> {
        return materialDetailList.map {
            with(StickerMaterial2()) {
                mIsCollect = true
                mMaterialDetail = it
                this
            }
        }

    }

    override fun getPreloadCount(): Int {
        return 10
    }


    override fun getItems(): List<StickerMaterial2> {
        
        // Clearing first keeps repeated calls from stacking copies in the shared list that callers
        // receive.
        getDataList2().clear()
        
        val materials = getMaterials().map {
            with(StickerMaterial2()) {
                mIsCollect = true
                mMaterialDetail = it
                this
            }
        }
        getDataList2().addAll(materials)
        
        // extra trailing entry after the favorites
        getDataList2().add(StickerMaterial2().apply { mType = 3 })
        Log.e(buildTag(), "getShowDataList size = ${getDataList2().size}")
        // The loop checks every entry, the trailing one included, and stops at the first tid
        // match, so at most one entry is flagged here.
        for (data in getDataList2()){
            if (selectedTid == data.tid) {
                data.mIsCurValue = true
                break
            }
        }
        return getDataList2()
    }

}
