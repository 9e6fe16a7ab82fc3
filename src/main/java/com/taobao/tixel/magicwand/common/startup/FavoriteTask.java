/*
 * Starts the favorites model by calling init on the FavoriteModelManager singleton.
 */
package com.taobao.tixel.magicwand.common.startup;

import com.taobao.tixel.magicwand.common.model.favorite.FavoriteModelManager;

class FavoriteTask {
    void init() {
        FavoriteModelManager.getInstance().init();
    }
}
