/*
 * Gives one shared MaterialFavoriteDataCenter, created on first use by a Kotlin lazy that calls
 * TemplateFavoriteModelManager.getFavoriteDataCenter; later calls return that same value.
 */
package com.taobao.tixel.magicwand.common.network;

import com.taobao.tixel.magicwand.common.model.favorite.MaterialFavoriteDataCenter;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

public final class FavoriteDataCenterHolder {

    public static final FavoriteDataCenterHolder instance = new FavoriteDataCenterHolder();

    /** The holder itself, for callers that reach it as INSTANCE. */
    public static final FavoriteDataCenterHolder INSTANCE = instance;

    /**
     * LazyKt.lazy uses synchronized initialization by default, so concurrent first calls still run
     * the factory only once.
     */
    private static final Lazy favoriteDataCenterLazy = LazyKt.lazy((Function0) TemplateFavoriteModelManager::getFavoriteDataCenter);

    private FavoriteDataCenterHolder() {
    }

    public static final MaterialFavoriteDataCenter getFavoriteDataCenter() {
        Lazy lazy = favoriteDataCenterLazy;
        FavoriteDataCenterHolder holder = instance;
        return (MaterialFavoriteDataCenter) lazy.getValue();
    }
}
