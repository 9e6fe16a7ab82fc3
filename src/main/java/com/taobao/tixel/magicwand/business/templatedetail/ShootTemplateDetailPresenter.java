/*
 * Adapts the template detail presenter to shoot templates. Favorites live in
 * FavoriteModelManager's shoot list, and the use button leads to the shooting screen with the
 * template. Both the use and collect paths need a valid session. After a login succeeds,
 * onLoginResult replays the click that started it, choosing it by the source number sent with the
 * login.
 */
package com.taobao.tixel.magicwand.business.templatedetail;

import android.app.Activity;
import android.content.Context;

import com.taobao.login4android.Login;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.templatedetail.bean.TemplateDetailBean;
import com.taobao.tixel.magicwand.common.model.favorite.FavoriteModelManager;
import com.taobao.tixel.magicwand.common.navigation.Navigator;
import com.taobao.tixel.magicwand.common.utils.LoginUtils;
import com.taobao.tixel.util.ToastUtils;

public class ShootTemplateDetailPresenter extends TemplateDetailPresenter {

    public ShootTemplateDetailPresenter(Context context, int tid, boolean mFromArbitrate) {
        super(context, tid, mFromArbitrate);
    }

    @Override
    public boolean isCollected() {
        // Reads the collected state from the shoot favorites for the current material detail, not
        // from the view.
        return FavoriteModelManager.getInstance().isShootFavorite(dataStore.getMaterialDetail());
    }

    @Override
    public void onUseClick() {
        // Valid resources let navigation go ahead right away without another fetch.
        if (!dataStore.isResBeanInvalid()) {
            handleNavi(dataStore.getTemplateDetail());
        } else {
            // Resources not ready: the dialog stays up until onDetailLoaded sees it showing and
            // calls this method again.
            showLoadingDialog();
            dataStore.fetchDetail();
        }
    }

    @Override public void onCollectClick() {
        // Not logged in: login is started with source 1, and onLoginResult reruns this click
        // after it succeeds.
        if (!Login.checkSessionValid()) {
            // login source 1: collect
            Login.login(true, LoginUtils.createLoginSourceBundle(1));
        } else {
            //step 1, update ui
            boolean collectState = !FavoriteModelManager.getInstance().isShootFavorite(dataStore.getMaterialDetail());
            // The new state is the inverse of the stored one: a favorited template gives false, so
            // the view is unmarked, the favorite is removed and the cancel toast is shown.
            templateView.setCollected(collectState);
            //step 2, update model
            if (collectState) {
                FavoriteModelManager.getInstance().addShootFavorite(dataStore.getMaterialDetail());
                ToastUtils.toastShow(mContext, R.string.collect_success);
            } else {
                FavoriteModelManager.getInstance().removeShootFavorite(dataStore.getMaterialDetail());
                ToastUtils.toastShow(mContext, R.string.cancel_collect_success);
            }
        }
    }

    @Override
    void initView() {
        // Sets the duration tag and the use button label from string resources instead of values
        // from the detail.
        templateView.setDurationText(mContext.getResources().getString(R.string.template_shoot_tag));
        templateView.setUseButtonText(mContext.getResources().getString(R.string.template_shoot_follow));
    }

    @Override
    void onLoginResult(LoginAction action, int loginSource) {
        // Failed logins, and sources other than 1 and 2, are ignored.
        if (action == LoginAction.NOTIFY_LOGIN_SUCCESS) {
            if (loginSource == 2) {
                onUseClick();
            } else if (loginSource == 1) {
                onCollectClick();
            }
        }
    }



    private void handleNavi(TemplateDetailBean detail) {
        if (!Login.checkSessionValid()) {
            // login source 2: navigate to shoot
            Login.login(true, LoginUtils.createLoginSourceBundle(2));
        } else {
            // Finishing the current screen after navigating requires mContext to be an Activity.
            Navigator.openShootWithTemplate(mContext, detail);
            ((Activity) mContext).finish();
        }
    }

}
