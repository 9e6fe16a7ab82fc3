/*
 * Initializes the FavoriteManager singleton. StartupManager calls this in the two-second deferred
 * batch.
 */
package com.taobao.tixel.magicwand.common.startup;

import com.taobao.tixel.magicwand.common.model.favorite.FavoriteManager;

class FavoriteInit {
    void init() {
        FavoriteManager.getInstance().init();
    }
}
