/*
 * Same favorites scheme as the cut helper, but stored in a per-user shoot_favorite file and
 * announced with its own broadcast action, so listeners can tell the two lists apart.
 */
package com.taobao.tixel.magicwand.common.model.favorite;

import android.content.Intent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.taobao.login4android.Login;
import com.taobao.taopai.material.bean.MaterialDetail;
import com.taobao.tixel.magicwand.base.MagicWandApplication;
import com.taobao.tixel.magicwand.common.config.PathConfig;

/**
 * Description: 拍我模仿收藏
 */

class ShootFavoriteModelHelper extends BaseFavoriteModelHelper {

    @Override
    protected String getLocalFilePath() {
        // The user id in the path gives each account its own file, which is why a logout reset
        // must come before loading for another user.
        return PathConfig.getFavoriteCachePath(Login.getUserId()) + "shoot_favorite";
    }

    @Override
    public boolean add(MaterialDetail materialDetail) {
        boolean isAdded = super.add(materialDetail);
        if (isAdded) {
            notifyShootFavoriteChange();
        }
        return isAdded;
    }

    @Override
    public boolean remove(MaterialDetail materialDetail) {
        boolean isRemoved = super.remove(materialDetail);
        // remove matches by the list's equals, not by tid as add does. When nothing is removed, no
        // broadcast is sent.
        if (isRemoved) {
            notifyShootFavoriteChange();
        }
        return isRemoved;
    }

    private void notifyShootFavoriteChange() {
        LocalBroadcastManager.getInstance(MagicWandApplication.getContext())
            .sendBroadcast(new Intent("action.shoot.template.favorite.change"));
    }
}
