/*
 * Keeps one template-type favorite data center per process, built on the first read of
 * favoriteDataCenter; Kotlin's default lazy synchronizes that first creation across threads.
 */
package com.taobao.tixel.magicwand.common.network

import com.taobao.tixel.magicwand.common.model.favorite.IMaterialFavoriteDataCenter.MaterialType
import com.taobao.tixel.magicwand.common.model.favorite.IMaterialFavoriteDataCenter
import com.taobao.tixel.magicwand.common.model.favorite.MaterialFavoriteDataCenter

object TemplateFavoriteModelManager {
    private val favoriteDataCenterLazy = lazy {
        MaterialFavoriteDataCenter(MaterialType.TEMPLATE)
    }

    /**
     * Exposes the getter as a static method so Java callers need not go through INSTANCE.
     */
    @JvmStatic
    val favoriteDataCenter: IMaterialFavoriteDataCenter by favoriteDataCenterLazy

}
