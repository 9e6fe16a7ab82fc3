/*
 * Template-detail presenter that toggles a template as a favorite and opens the shoot screen with
 * it. Both actions ask the user to log in first. Login is started with a source code, and when the
 * base class relays a successful login, onLoginResult replays the click that triggered it. "Use"
 * needs the template detail from dataStore. If that detail is not loaded yet, a loading dialog is
 * shown and a fetch started, and the base onDetailLoaded calls onUseClick again once the detail
 * arrives.
 */
package com.taobao.tixel.magicwand.business.templatedetail;

import android.app.Activity;
import android.content.Context;

import com.taobao.login4android.Login;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.templatedetail.bean.TemplateDetailBean;
import com.taobao.tixel.magicwand.common.model.favorite.FavoriteManager;
import com.taobao.tixel.magicwand.common.navigation.Navigator;
import com.taobao.tixel.magicwand.common.utils.LoginUtils;
import com.taobao.tixel.util.ToastUtils;

public class CollectTemplatePresenter extends TemplateDetailPresenter {
    private void openTemplate(TemplateDetailBean detail) {
        if (!Login.checkSessionValid()) {
            Login.login(true, LoginUtils.createLoginSourceBundle(2));
        } else {
            Navigator.openShootWithTemplate(mContext, detail);
            ((Activity) mContext).finish();
        }
    }

    @Override
    void onLoginResult(LoginAction action, int source) {
        if (action == LoginAction.NOTIFY_LOGIN_SUCCESS) {
            // 2: login started from "use template", 1: from "collect"
            if (source == 2) {
                onUseClick();
            } else if (source == 1) {
                onCollectClick();
            }
        }
    }

    @Override
    void initView() {
        templateView.setDurationText(mContext.getResources().getString(R.string.template_shoot_tag));
        templateView.setUseButtonText(mContext.getResources().getString(R.string.template_shoot_follow));
    }

    @Override
    public boolean isCollected(){
        return FavoriteManager.getInstance().isFavorite(dataStore.getMaterialDetail());
    }

    public CollectTemplatePresenter(Context context, int type, boolean isInDetailPage) {
        super(context, type, isInDetailPage);

    }

    @Override
    public void onCollectClick() {
        if (!Login.checkSessionValid()) {
            Login.login(true, LoginUtils.createLoginSourceBundle(1));
        } else {
            // The new state is the inverse of the current favorite state. The view is updated
            // before FavoriteManager, and the toast shows which way the toggle went.
            final boolean result = !FavoriteManager.getInstance().isFavorite(dataStore.getMaterialDetail());
            templateView.setCollected(result);
            if (result) {
                FavoriteManager.getInstance().addFavorite(dataStore.getMaterialDetail());
                ToastUtils.toastShow(mContext, R.string.collect_success);
            } else {
                FavoriteManager.getInstance().removeFavorite(dataStore.getMaterialDetail());
                ToastUtils.toastShow(mContext, R.string.cancel_collect_success);
            }
        }
    }

    @Override
    public void onUseClick() {
        TemplateDetailBean detail = dataStore.getTemplateDetail();
        if (detail != null) {
            openTemplate(detail);
        } else {
            // The dialog also acts as a marker: the base onDetailLoaded calls onUseClick again
            // only while the dialog is showing.
            showLoadingDialog();
            dataStore.fetchDetail();
        }
    }
}
