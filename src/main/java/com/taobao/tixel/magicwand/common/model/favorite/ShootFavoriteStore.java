/*
 * Favorite store for MaterialDetail items kept in a per-user file named shoot_favorite, where two
 * items match when their tids are equal. Add and remove run through the base store's in-memory
 * list and disk saving, and a local broadcast goes out only when the list really changed.
 * FavoriteManager sends all of its add, remove and lookup calls to this store.
 */
package com.taobao.tixel.magicwand.common.model.favorite;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.taobao.login4android.Login;
import com.taobao.taopai.material.bean.MaterialDetail;
import com.taobao.tixel.magicwand.base.MagicWandApplication;
import com.taobao.tixel.magicwand.common.storage.StoragePaths;

class ShootFavoriteStore extends FavoriteStore<MaterialDetail> {

    @Override
    public Class<MaterialDetail> getItemClass() {
        return MaterialDetail.class;
    }

    @Override
    protected String getCacheFileName() {
        // The path is rebuilt from the current user id on every call, so the file follows
        // whichever user is logged in.
        return StoragePaths.getFavoriteDir(MagicWandApplication.getContext(), Login.getUserId()) + "shoot_favorite";
    }

    @Override
    public boolean isSameItem(MaterialDetail oldItem, MaterialDetail newItem) {
        return oldItem.getTid() == newItem.getTid();
    }

    private void broadcastChange() {
        Intent intent = new Intent("action.shoot.template.favorite.change");
        LocalBroadcastManager.getInstance(MagicWandApplication.getContext()).sendBroadcast(intent);
    }

    // Every add/remove on this store also broadcasts the change
    @Override
    public boolean add(MaterialDetail detail) {
        return addDetail(detail);
    }

    @Override
    public boolean remove(MaterialDetail detail) {
        return removeDetail(detail);
    }

    public boolean addDetail(MaterialDetail detail) {
        // super.add returns false for null or for a tid already stored, and then no broadcast is
        // sent.
        boolean b = super.add(detail);
        if (b) {
            broadcastChange();
        }
        return b;
    }

    public boolean removeDetail(MaterialDetail detail) {
        // super.remove uses the list's equals-based removal, not isSameItem, and returns false
        // when nothing was removed.
        boolean b = super.remove(detail);
        if (b) {
            broadcastChange();
        }
        return b;
    }
}
