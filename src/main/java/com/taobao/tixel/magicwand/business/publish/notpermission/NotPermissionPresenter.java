/*
 * Backs the no-permission screen by supplying NotPermissionView as its view. When the switch-login
 * button is tapped, it records the click, logs out, sets LoginUtils.isNeedSeller, starts a new
 * login and finishes the hosting Activity, so the context must be an Activity.
 */
package com.taobao.tixel.magicwand.business.publish.notpermission;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.taobao.login4android.Login;
import com.taobao.tixel.magicwand.base.BasePresenter;
import com.taobao.tixel.magicwand.common.ut.UTHelper;
import com.taobao.tixel.magicwand.common.utils.LoginUtils;

public class NotPermissionPresenter extends BasePresenter implements NotPermissionView.OnNotPermissionCallback {
    private NotPermissionView mView;

    NotPermissionPresenter(Context context) {
        super(context);
        // The view gets this presenter as its callback, which is how the switch-login button
        // reaches onSwitchLoginClick.
        mView = new NotPermissionView(context, this);
    }

    @Override
    public View getView() {
        return mView;
    }

    @Override
    public void onSwitchLoginClick() {
        UTHelper.statControlClick("reloginbutton", null);
        Login.logout();
        LoginUtils.isNeedSeller = true;
        Login.login(true, LoginUtils.createLoginSourceBundle(6));
        ((Activity)mContext).finish();
    }
}
