/*
 * Process-wide owner of the cut and shoot favorite stores that ties their contents to the login
 * session. The lazily created singleton registers a login receiver when it is built. A login
 * success then loads both stores from disk, and a logout clears both in memory. The add, remove
 * and lookup calls offered to other code all go to the shoot store.
 */
package com.taobao.tixel.magicwand.common.model.favorite;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.taobao.login4android.Login;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;
import com.taobao.taopai.material.bean.MaterialDetail;
import com.taobao.tixel.magicwand.base.MagicWandApplication;

public class FavoriteManager {
    private final CutFavoriteStore         cutFavoriteStore   = new CutFavoriteStore();
    private final ShootFavoriteStore shootFavoriteStore = new ShootFavoriteStore();

    private static class InstanceHolder {
        /**
         * Holder idiom: the instance and its receiver registration are created on the first
         * getInstance call, and class loading makes that creation happen once.
         */
        private static final FavoriteManager instance = new FavoriteManager();
    }

    public static FavoriteManager getInstance() {
        return FavoriteManager.InstanceHolder.instance;
    }

    private FavoriteManager() {
        LoginBroadcastHelper.registerLoginReceiver(MagicWandApplication.getContext(), new LoginReceiver());
    }

    public void init() {
        // Without a valid session nothing loads; the receiver calls init again after a login
        // succeeds.
        if (Login.checkSessionValid()) {
            cutFavoriteStore.loadData();
            shootFavoriteStore.loadData();
        }
    }

    private class LoginReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null == intent) {
                return;
            }

            // Enum valueOf throws for an action string that is not a LoginAction constant, and for
            // a null action.
            LoginAction action = LoginAction.valueOf(intent.getAction());
            if (action == LoginAction.NOTIFY_LOGIN_SUCCESS) {
                init();
            } else if (action == LoginAction.NOTIFY_LOGOUT) {
                reset();
            }
        }
    }

    public void addFavorite(MaterialDetail detail) {
        shootFavoriteStore.addDetail(detail);
    }

    public void removeFavorite(MaterialDetail detail) {
        shootFavoriteStore.removeDetail(detail);
    }

    public boolean isFavorite(MaterialDetail detail) {
        return shootFavoriteStore.containsItem(detail);
    }

    public void reset() {
        // Clears memory and the loaded flag without touching files, so the next load reads the
        // user's file again.
        cutFavoriteStore.reset();
        shootFavoriteStore.reset();
    }
}
