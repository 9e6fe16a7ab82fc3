/*
 * Holds one cut favorites helper and one shoot favorites helper behind a single process-wide
 * instance, and passes each add, remove, query and list load to the matching helper. A login
 * receiver ties both helpers to the session. A successful login loads both files. A logout clears
 * both lists and their loaded flags, so the next user's per-user files are read fresh.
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

/**
 * Description:
 * 这里缓存多个页面类型的收藏夹
 */

public class FavoriteModelManager {

    private final CutFavoriteModelHelper mCutFavoriteModelHelper = new CutFavoriteModelHelper();

    private final ShootFavoriteModelHelper mShootFavoriteModelHelper = new ShootFavoriteModelHelper();

    /**
     * Holder idiom: the instance is created once, on the first call, by JVM class initialization.
     * The receiver registration in its constructor happens at that point too.
     */
    public static FavoriteModelManager getInstance() {
        return SingleHolder.sInstance;
    }

    private FavoriteModelManager() {
        LoginBroadcastHelper.registerLoginReceiver(MagicWandApplication.getContext(), new LoginReceiver());
    }

    public void init() {
        // Without a valid session nothing loads here. The login-success broadcast calls init again
        // later.
        if (Login.checkSessionValid()){
            mCutFavoriteModelHelper.loadData();
            mShootFavoriteModelHelper.loadData();
        }
    }

    public void reset() {
        mCutFavoriteModelHelper.reset();
        mShootFavoriteModelHelper.reset();
    }

    /* 我模仿收藏的接口 */
    public void addCutFavorite(MaterialDetail materialDetail) {
        // The helper's boolean result is dropped. A null item or a tid already in the list is
        // silently ignored.
        mCutFavoriteModelHelper.add(materialDetail);
    }

    public void removeCutFavorite(MaterialDetail materialDetail) {
        mCutFavoriteModelHelper.remove(materialDetail);
    }

    public void loadCutFavoriteList(IFavoriteListener l) {
        mCutFavoriteModelHelper.getDataList(l);
    }

    /**
     * Matches by tid against the in-memory list only. Before the first load finishes, it sees only
     * items added in this process.
     */
    public boolean isCutFavorite(MaterialDetail materialDetail) {
        return mCutFavoriteModelHelper.isFavorite(materialDetail);
    }

    /* 拍我模仿收藏的接口 */
    public void addShootFavorite(MaterialDetail materialDetail) {
        mShootFavoriteModelHelper.add(materialDetail);
    }

    public void removeShootFavorite(MaterialDetail materialDetail) {
        mShootFavoriteModelHelper.remove(materialDetail);
    }

    public void loadShootFavoriteList(IFavoriteListener l) {
        mShootFavoriteModelHelper.getDataList(l);
    }

    public boolean isShootFavorite(MaterialDetail materialDetail) {
        return mShootFavoriteModelHelper.isFavorite(materialDetail);
    }

    private class LoginReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null){
                return;
            }
            // valueOf needs the action string to equal a LoginAction name exactly. Actions other
            // than login success and logout change nothing.
            LoginAction action = LoginAction.valueOf(intent.getAction());
            if (action == LoginAction.NOTIFY_LOGIN_SUCCESS) {
                init();
            } else if (action == LoginAction.NOTIFY_LOGOUT) {
                reset();
            }
        }
    }

    private static class SingleHolder {
        private static final FavoriteModelManager sInstance = new FavoriteModelManager();
    }
}
