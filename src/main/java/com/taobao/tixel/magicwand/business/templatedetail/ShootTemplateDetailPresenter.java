package com.taobao.tixel.magicwand.business.templatedetail;

import android.app.Activity;
import android.content.Context;

import com.taobao.login4android.Login;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.templatedetail.bean.TemplateDetailBean;
import com.taobao.tixel.magicwand.common.model.favorite.FavoriteModelManager;
import com.taobao.tixel.magicwand.common.navigate.NavigateHelper;
import com.taobao.tixel.magicwand.common.utils.LoginUtil;
import com.taobao.tixel.util.ToastUtils;

public class ShootTemplateDetailPresenter extends BaseTemplatePresenter {

    public ShootTemplateDetailPresenter(Context context, int tid, boolean mFromArbitrate) {
        super(context, tid, mFromArbitrate);
    }

    @Override
    public boolean isCollect() {
        return FavoriteModelManager.getInstance().isShootFavorite(mTemplateDetailModel.getMaterialDetail());
    }

    @Override
    public void onFollowClick() {
        TemplateDetailBean detailBean = mTemplateDetailModel.getResBean();
        if (detailBean != null) {
            handleNavi(detailBean);
        } else {
            // Resources not ready: the dialog stays up until onResRetrieveSucc sees it showing and
            // calls this method again.
            showLoadingDialog();
            mTemplateDetailModel.requestRes();
        }
    }

    @Override public void onCollectClick() {
        // Not logged in: login is started with source 1, and handleLoginChange reruns this click
        // after it succeeds.
        if (!Login.checkSessionValid()) {
            // login source 1: collect
            Login.login(true, LoginUtil.createLoginExtra(1));
        } else {
            //step 1, update ui
            boolean collectState = !FavoriteModelManager.getInstance().isShootFavorite(mTemplateDetailModel.getMaterialDetail());
            // The new state is the inverse of the stored one. The UI is flipped before the model
            // is written.
            mTemplateView.setCollected(collectState);
            //step 2, update model
            if (collectState) {
                FavoriteModelManager.getInstance().addShootFavorite(mTemplateDetailModel.getMaterialDetail());
                ToastUtils.toastShow(mContext, R.string.collect_success);
            } else {
                FavoriteModelManager.getInstance().removeShootFavorite(mTemplateDetailModel.getMaterialDetail());
                ToastUtils.toastShow(mContext, R.string.cancel_collect_success);
            }
        }
    }

    @Override
    void configView() {
        mTemplateView.setTemplateTag(mContext.getResources().getString(R.string.template_shoot_tag));
        mTemplateView.setFollowButtonText(mContext.getResources().getString(R.string.template_shoot_follow));
    }

    @Override
    void handleLoginChange(LoginAction action, int loginSource) {
        if (action == LoginAction.NOTIFY_LOGIN_SUCCESS) {
            // Sources 2 and 1 match the values passed in handleNavi and onCollectClick. Other
            // sources and actions are ignored.
            if (loginSource == 2) {
                onFollowClick();
            } else if (loginSource == 1) {
                onCollectClick();
            }
        }
    }



    private void handleNavi(TemplateDetailBean detail) {
        if (!Login.checkSessionValid()) {
            // login source 2: navigate to shoot
            Login.login(true, LoginUtil.createLoginExtra(2));
        } else {
            NavigateHelper.toShootActivity(mContext, detail);
            ((Activity) mContext).finish();
        }
    }

}
