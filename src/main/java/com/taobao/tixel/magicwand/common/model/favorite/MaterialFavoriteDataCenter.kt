/*
 * Keeps an in-memory favorites list for one material type and mirrors every local add or remove to
 * the server through FavoriteApi. Paged results come back through FavoriteDataCallback, which
 * merges them in with addDistinct. addFavorite and removeFavorite first check membership by tid,
 * then change the list, notify listeners, and finally send the server update.
 */
package com.taobao.tixel.magicwand.common.model.favorite

import android.util.Log
import com.taobao.taopai.material.bean.MaterialDetail
import com.taobao.tixel.magicwand.base.tagOf
import com.taobao.tixel.magicwand.common.model.DataCallback2
import com.taobao.tixel.magicwand.common.model.favorite.request.FavoriteApi
import com.taobao.tixel.magicwand.common.model.favorite.request.GetFavoriteMaterialListResponseData
import io.reactivex.disposables.Disposable
import java.util.concurrent.CopyOnWriteArrayList

internal class MaterialFavoriteDataCenter(private var materialType: IMaterialFavoriteDataCenter.MaterialType) : IMaterialFavoriteDataCenter {
    private var pendingList = ArrayList<MaterialDetail>()
    /**
     * Locally added items go to index 0, while merged server pages are appended to the end.
     */
    internal val favorites = ArrayList<MaterialDetail>()
    /**
     * Copy-on-write iteration lets a listener add or remove listeners during a notification
     * without a ConcurrentModificationException.
     */
    private val listeners = CopyOnWriteArrayList<IMaterialFavoriteDataCenter.MaterialListener>()

    override fun clearListeners() {
        listeners.clear()
    }

    /**
     * Returns the live list, not a copy, so callers see later changes.
     */
    override fun getFavorites(): List<MaterialDetail> = this.favorites
    /**
     * 是否匹配
     */
    private fun isSameMaterial(src: MaterialDetail, dist: MaterialDetail): Boolean {
        return src.tid == dist.tid
    }

    /**
     * Appends each target item whose tid is not already in source, keeping the first occurrence.
     * Example: source tids [1,2] and target [2,3,3] give [1,2,3]. The second 3 is skipped because
     * the first was just added.
     */
    internal fun addDistinct(
        source: MutableList<MaterialDetail>,
        target: List<MaterialDetail>
    ) {
        target.forEach {
            if (source.count { item -> item.tid == it.tid } == 0) {
                source.add(it)
            }
        }
    }

    override fun fetchFavorites(nextId: String?, callBack: DataCallback2<GetFavoriteMaterialListResponseData>): Disposable {
        return FavoriteApi.requestFavoriteList(nextId, materialType, FavoriteDataCallback(this, callBack)
        )
    }

    override fun removeListener(listener: IMaterialFavoriteDataCenter.MaterialListener) {
        listeners.remove(listener)
    }

    override fun queryFavoriteVideos(ids: List<String>, callback: ((List<MaterialDetail>) -> Unit)) {
        Log.d(tagOf(this), "queryFavoriteVideos: size = ${ids.size}")
        // List.toString gives "[a, b]", so this sends "a, b", with a comma and a space between
        // ids.
        val newId = ids.toString().replace("[", "").replace("]", "")
        FavoriteApi.queryIsFavorite(newId, materialType) { list -> callback(list) }
    }

    override fun addFavorite(id: String, detail: MaterialDetail?): Boolean {
        if (detail == null) return false

        // Membership is decided by tid alone, so a second detail with the same tid is rejected.
        if (containsFavorite(id, detail)) {
            return false
        }
        favorites.add(0, detail)
        listeners.forEach {
            it.onFavoriteAdded(detail)
        }
        // The server call runs after listeners are told, and its outcome does not affect the
        // returned true.
        FavoriteApi.setFavorite(id, materialType, true)
        return true
    }

    override fun addListener(listener: IMaterialFavoriteDataCenter.MaterialListener) {
        listeners.add(listener)
    }

    fun getPendingList(): ArrayList<MaterialDetail> {
        return pendingList
    }

    fun getMaterialType(): IMaterialFavoriteDataCenter.MaterialType {
        return materialType
    }

    override fun removeFavorite(id: String, detail: MaterialDetail?): Boolean {
        if (detail == null) return false
        if (!containsFavorite(id, detail)) {
            return false
        }
        favorites.remove(detail)
        listeners.forEach {
            it.onFavoriteRemoved(detail)
        }
        FavoriteApi.setFavorite(id, materialType, false)
        return true
    }


    /**
     * Listeners are left registered, and only clearListeners removes them.
     */
    fun clear() {
        favorites.clear()
        pendingList.clear()
    }

    /**
     * Returns true on the first favorite whose tid equals detail's tid; a null detail gives false.
     */
    fun containsFavorite(id: String, detail: MaterialDetail?): Boolean {
        if (detail == null) return false
        var matched: MaterialDetail? = null
        for (d in getFavorites()) {
            if (isSameMaterial(d, detail)) {
                matched = d
                break
            }
        }
        return matched != null
    }
}
