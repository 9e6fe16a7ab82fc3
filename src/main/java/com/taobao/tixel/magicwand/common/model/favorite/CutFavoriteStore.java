/*
 * Favorite store for MaterialDetail items kept in a per-user file named cut_favorite, where two
 * items match when their tids are equal. Add and remove run through the base store's in-memory
 * list and disk saving. A local broadcast goes out only when the list really changed, so listeners
 * are not woken for duplicate or absent items.
 */
package com.taobao.tixel.magicwand.common.model.favorite;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.taobao.login4android.Login;
import com.taobao.taopai.material.bean.MaterialDetail;
import com.taobao.tixel.magicwand.base.MagicWandApplication;
import com.taobao.tixel.magicwand.common.storage.StoragePaths;

class CutFavoriteStore extends FavoriteStore<MaterialDetail> {
    private void broadcastChange() {
        Intent intent = new Intent("action.cut.template.favorite.change");
        LocalBroadcastManager.getInstance(MagicWandApplication.getContext()).sendBroadcast(intent);
    }

    @Override
    public Class<MaterialDetail> getItemClass() {
        return MaterialDetail.class;
    }

    @Override
    protected String getCacheFileName() {
        // The path is rebuilt from the current user id on every call, so reads and writes follow
        // whichever user is logged in at that moment.
        return StoragePaths.getFavoriteDir(MagicWandApplication.getContext(), Login.getUserId()) + "cut_favorite";
    }

    @Override
    public boolean isSameItem(MaterialDetail oldItem, MaterialDetail newItem) {
        return oldItem.getTid() == newItem.getTid();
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
        // super.add returns false for null or for an item whose tid is already stored, and then no
        // broadcast is sent.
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
