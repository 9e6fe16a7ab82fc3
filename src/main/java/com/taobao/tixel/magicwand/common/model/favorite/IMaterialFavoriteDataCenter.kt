/*
 * Defines the contract for a per-material-type favorites store. The store keeps a local favorites
 * list, notifies listeners on add and remove, and talks to the server for paging and status
 * queries. create is the only factory, and each call builds a new independent store.
 */
package com.taobao.tixel.magicwand.common.model.favorite

import com.taobao.taopai.material.bean.MaterialDetail
import com.taobao.tixel.magicwand.common.model.DataCallback2
import com.taobao.tixel.magicwand.common.model.favorite.request.GetFavoriteMaterialListResponseData
import io.reactivex.disposables.Disposable

interface IMaterialFavoriteDataCenter {

    interface MaterialListener {
        fun onFavoriteAdded(detail: MaterialDetail)
        fun onFavoriteRemoved(detail: MaterialDetail)
    }

    /**
     * Each type carries the integer code passed to FavoriteApi along with every request.
     */
    enum class MaterialType(private val type: Int) {
        STICKER(2), WORD_EFFECT(3), TEMPLATE(4),
        WORD_TEMPLATE(5);

        fun getType(): Int {
            return type
        }
    }

    /**
     * Returns the request's Disposable so the caller can cancel the page fetch.
     */
    fun fetchFavorites(nextId: String?, callBack: DataCallback2<GetFavoriteMaterialListResponseData>): Disposable
    fun addListener(listener: MaterialListener)
    fun getFavorites(): List<MaterialDetail>
    fun removeListener(listener: MaterialListener)
    fun queryFavoriteVideos(ids: List<String>, callback: ((List<MaterialDetail>) -> Unit))
    fun addFavorite(id: String, detail: MaterialDetail?): Boolean
    fun clearListeners()
    fun removeFavorite(id: String, detail: MaterialDetail?): Boolean

    companion object {
        @JvmStatic
        fun create(materialType: MaterialType): IMaterialFavoriteDataCenter = MaterialFavoriteDataCenter(materialType)
    }
}
