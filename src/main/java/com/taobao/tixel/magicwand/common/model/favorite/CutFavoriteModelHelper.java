/*
 * Keeps one user's list of favorites in a file named cut_favorite under that user's cache path,
 * and sends a local broadcast each time the list really changes.
 */
package com.taobao.tixel.magicwand.common.model.favorite;

import android.content.Intent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.taobao.login4android.Login;
import com.taobao.taopai.material.bean.MaterialDetail;
import com.taobao.tixel.magicwand.base.MagicWandApplication;
import com.taobao.tixel.magicwand.common.config.PathConfig;

/**
 * Description: 我模仿收藏helper
 */

class CutFavoriteModelHelper extends BaseFavoriteModelHelper {

    @Override
    protected String getLocalFilePath() {
        // The path includes Login.getUserId(), so after the user changes the helper reads and
        // writes a different file.
        return PathConfig.getFavoriteCachePath(Login.getUserId()) + "cut_favorite";
    }

    @Override
    public boolean add(MaterialDetail materialDetail) {
        boolean isAdded = super.add(materialDetail);
        // Only a real change is broadcast: a null item or a tid already in the list makes
        // super.add return false, and nothing is sent. The broadcast goes out after super returns,
        // outside the helper's lock.
        if (isAdded) {
            notifyCutFavoriteChange();
        }
        return isAdded;
    }

    @Override
    public boolean remove(MaterialDetail materialDetail) {
        boolean isRemoved = super.remove(materialDetail);
        if (isRemoved) {
            notifyCutFavoriteChange();
        }
        return isRemoved;
    }

    private void notifyCutFavoriteChange() {
        LocalBroadcastManager.getInstance(MagicWandApplication.getContext())
            .sendBroadcast(new Intent("action.cut.template.favorite.change"));
    }
}
