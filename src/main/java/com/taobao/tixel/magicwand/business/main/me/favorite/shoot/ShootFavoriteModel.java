/*
 * Supplies shoot-template favorites to the shared favorites model flow.
 */
package com.taobao.tixel.magicwand.business.main.me.favorite.shoot;

import com.taobao.taopai.material.bean.MaterialDetail;
import com.taobao.tixel.magicwand.business.main.me.favorite.AbsFavoriteModel;
import com.taobao.tixel.magicwand.common.feed.model.IFeedModelCallBack;
import com.taobao.tixel.magicwand.common.model.favorite.FavoriteModelManager;
import com.taobao.tixel.magicwand.common.model.favorite.IFavoriteListener;

public class ShootFavoriteModel extends AbsFavoriteModel {

    public ShootFavoriteModel(IFeedModelCallBack<MaterialDetail> modelCallBack) {
        super(modelCallBack);
    }

    @Override
    protected void doRequest(IFavoriteListener favoriteModelCallBack) {
        // Asks the shared FavoriteModelManager instance for the shoot list. The listener passed in
        // is this model (from request()), so the result comes back through onFavoriteRetrieve.
        FavoriteModelManager.getInstance().loadShootFavoriteList(favoriteModelCallBack);
    }
}
