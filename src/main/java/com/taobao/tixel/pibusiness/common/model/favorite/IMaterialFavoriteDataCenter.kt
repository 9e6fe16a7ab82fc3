/*
 * Declares the favorites store that list models page through. It offers listeners for additions
 * and removals, token-paged fetching, status queries by id, local add and remove, and the current
 * in-memory list. create builds a new MaterialFavoriteDataCenter for one material type, so each
 * call gets its own list and its own listeners.
 */
package com.taobao.tixel.pibusiness.common.model.favorite

import com.taobao.taopai.material.bean.MaterialDetail
import com.taobao.tixel.pibusiness.common.model.DataCallback2
import com.taobao.tixel.magicwand.common.model.favorite.request.GetFavoriteMaterialListResponseData
import io.reactivex.disposables.Disposable

interface IMaterialFavoriteDataCenter {
    /**
     * Each constant carries an integer code, and the data center passes its constant to every
     * FavoriteApi call it makes.
     */
    enum class MaterialType(val type: Int) {
        STICKER(2),
        WORD_EFFECT(3),
        TEMPLATE(4),
        WORD_TEMPLATE(5)
    }

    /**
     * 收藏增删监听，通过 [addListener] 注册
     */
    interface MaterialFavoriteListener {
        fun onFavoriteAdded(detail: MaterialDetail)
        fun onFavoriteRemoved(detail: MaterialDetail)
    }

    fun addListener(listener: MaterialFavoriteListener)
    fun clearListeners()
    fun removeListener(listener: MaterialFavoriteListener)

    /**
     * 查询收藏列表，token 传上一页返回的 nextPageToken
     */
    fun fetchFavoriteList(token: String?, callBack: DataCallback2<GetFavoriteMaterialListResponseData>
    ): Disposable

    /**
     * 按ID查询收藏素材
     */
    fun queryFavorites(ids: List<String>, callback: (List<MaterialDetail>) -> Unit)

    /**
     * 添加收藏，返回是否添加成功
     */
    fun addFavorite(id: String, detail: MaterialDetail?): Boolean

    /**
     * 删除收藏，返回是否删除成功
     */
    fun removeFavorite(id: String, detail: MaterialDetail?): Boolean

    /**
     * 收藏列表
     */
    fun getMaterials(): List<MaterialDetail>

    companion object {
        @JvmStatic
        fun create(materialType: MaterialType): IMaterialFavoriteDataCenter {
            return MaterialFavoriteDataCenter(materialType)
        }
    }
}
