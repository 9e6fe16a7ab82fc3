/*
 * Runs the feature-enable request once login succeeds, and only logs when login fails.
 */
package com.taobao.tixel.magicwand.business.shootcut;

import android.util.Log;

import com.taobao.tixel.magicwand.common.user.LoginManager;
import com.taobao.tixel.magicwand.common.network.request.DefaultResponse;
import com.taobao.tixel.magicwand.common.network.request.MtopRequest2;

@kotlin.Metadata
public final class ShootCutDataLoginCallback implements LoginManager.LoginCallback {
    ShootCutDataLoginCallback() {
    }

    @Override // com.taobao.tixel.magicwand.common.user.LoginManager.LoginCallback
    public void onLoggedIn() {
        // The enable API is called at version 1.0; its data is mapped to a string and given to
        // ShootCutEnableConsumer, with errors going to ShootCutEnableErrorConsumer so none is left
        // unhandled.
        new MtopRequest2<>(DefaultResponse.class).setApi("mtop.alibaba.tspeditor.app.shop.zhibofanpai.enable", "1.0").prepare().build().toSingle().map(StringDataMapper.INSTANCE).subscribe(ShootCutEnableConsumer.INSTANCE, ShootCutEnableErrorConsumer.INSTANCE);
    }

    @Override // com.taobao.tixel.magicwand.common.user.LoginManager.LoginCallback
    public void onLoginFail() {
        // Login failure only logs; no request is sent and no consumer is called.
        Log.e("ShootCutDataModel", "requestLiveShootReport onLoginFail");
    }
}
