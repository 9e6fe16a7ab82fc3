/*
 * Holds one material type's favorites in memory and keeps them in step with the server through
 * FavoriteApi. Fetched pages pass through CachingCallback, which merges new items into favorites
 * before forwarding to the caller's callback, and queryFavorites merges its results into both
 * favorites and cachedFavorites. addFavorite and removeFavorite change the local list first, then
 * notify listeners, then send the change to the server without waiting for it. Materials count as
 * the same when their tid matches, and merging never adds a second entry for a tid already
 * present.
 */
package com.taobao.tixel.pibusiness.common.model.favorite

import android.util.Log
import com.taobao.taopai.material.bean.MaterialDetail
import com.taobao.tixel.pibusiness.common.model.DataCallback2
import com.taobao.tixel.pibusiness.common.model.favorite.request.FavoriteApi
import com.taobao.tixel.magicwand.common.model.favorite.request.GetFavoriteMaterialListResponseData
import com.taobao.tixel.pifoundation.arch.buildTag
import io.reactivex.disposables.Disposable
import java.util.concurrent.CopyOnWriteArrayList

class MaterialFavoriteDataCenter(private var materialType: IMaterialFavoriteDataCenter.MaterialType) :
        IMaterialFavoriteDataCenter {

    private val favorites: ArrayList<MaterialDetail> = ArrayList()
    private var cachedFavorites: ArrayList<MaterialDetail> = ArrayList()
    /**
     * Copy-on-write, so listeners are called over a snapshot, and a listener may add or remove
     * listeners during its callback without breaking the iteration.
     */
    private val listeners: CopyOnWriteArrayList<IMaterialFavoriteDataCenter.MaterialFavoriteListener>
            = CopyOnWriteArrayList()

    /**
     *
     * 判断收藏的两个素材是否相同
     */
    private fun isSameMaterial(first: MaterialDetail, second: MaterialDetail): Boolean {
        return first.tid == second.tid
    }

    /**
     * Appends each source item whose tid is not yet in dst, keeping existing entries and their
     * order. Duplicates within source are also added only once, because dst grows as the loop
     * runs.
     */
    private fun addMissingMaterials(dst: MutableList<MaterialDetail>, source: List<MaterialDetail>) {
        for (favorite in source) {
            if (dst.none { isSameMaterial(it, favorite) }) dst.add(favorite)
        }
    }

    override fun fetchFavoriteList(token: String?, callBack: DataCallback2<GetFavoriteMaterialListResponseData>
    ): Disposable {
        return FavoriteApi.queryFavoriteMaterials(token, getMaterialType(), CachingCallback(callBack))
    }

    override fun addListener(listener: IMaterialFavoriteDataCenter.MaterialFavoriteListener) {
        this.listeners.add(listener)
    }

    override fun getMaterials(): List<MaterialDetail> {
        return favorites
    }

    override fun removeListener(listener: IMaterialFavoriteDataCenter.MaterialFavoriteListener) {
        this.listeners.remove(listener)
    }

    override fun queryFavorites(ids: List<String>, callback: (List<MaterialDetail>) -> Unit) {
        Log.d(buildTag(), "queryFavoriteVideos: size = ${ids.size}")
        // Turns the list into a comma-separated string: ids ["a", "b"] print as "[a, b]" and
        // become "a, b".
        val s = ids.toString().replace("[", "").replace("]", "")
        FavoriteApi.queryFavoriteStatus(s, getMaterialType(), {
            Log.d(buildTag(), "queryFavoriteVideos  result size = ${it.size},  $it")
            addMissingMaterials(favorites, it)
            addMissingMaterials(cachedFavorites, it)
            callback(it)
        })
    }

    /**
     * Returns false for a null detail or for a material whose tid is already present. Otherwise
     * the new favorite goes to the front of the list.
     */
    override fun addFavorite(id: String, detail: MaterialDetail?): Boolean {
        if (detail == null) return false
        if (containsFavorite(id, detail)) return false // 已经收藏
        favorites.add(0, detail)
        listeners.forEach {
            it.onFavoriteAdded(detail)
        }
        FavoriteApi.setFavorite(id, getMaterialType(), true)
        return true
    }

    override fun clearListeners() {
        listeners.clear()
    }

    fun getCachedFavorites(): ArrayList<MaterialDetail> {
        return cachedFavorites
    }

    fun getMaterialType(): IMaterialFavoriteDataCenter.MaterialType {
        return materialType
    }

    override fun removeFavorite(id: String, detail: MaterialDetail?): Boolean {
        if (detail == null) return false
        if (!containsFavorite(id, detail)) return false // 未收藏
        favorites.remove(detail)
        listeners.forEach {
            it.onFavoriteRemoved(detail)
        }
        FavoriteApi.setFavorite(id, getMaterialType(), false)
        return true
    }

    fun containsFavorite(id: String, detail: MaterialDetail?): Boolean {
        if (detail == null) return false
        return favorites.any { isSameMaterial(it, detail) }
    }

    inner class CachingCallback(private val delegate: DataCallback2<GetFavoriteMaterialListResponseData>)
        : DataCallback2<GetFavoriteMaterialListResponseData> {

        // Merge the returned favorites into the favorite list.
        fun handleResponse(data: GetFavoriteMaterialListResponseData?) {

            // A null response ends here, so neither favorites nor the delegate sees it.
            when (data) {
                null -> return
                else -> {
                    val list = favorites
                    addMissingMaterials(list, data.result)
                    delegate.onData(data)
                }
            }
        }

        override fun onData(data: GetFavoriteMaterialListResponseData?) {
            handleResponse(data)
        }

        /**
         * Errors go straight to the delegate without touching the list.
         */
        override fun onError(s: String?) {
            delegate.onError(s)
        }
    }
}
