/*
 * Receives the push SDK's registration result, forwards it to the callbacks queued in PushHelper,
 * and then marks registration as finished on both failure and success.
 */
package com.taobao.tixel.magicwand.business.push;

import android.util.Log;

import com.uc.push.export.PushSdk;

final class RegisterCallback implements PushSdk.StringResultCallback {
    @Override
    public void onFailure(String code, String msg) {
        Log.d("PushHelper", "register fail, error code is " + code + " error msg is " + msg);
        PushHelper.notifyFailure(code, msg);
        PushHelper.registered = true;
    }

    @Override
    public void onSuccess(String token) {
        Log.d("PushHelper", "register success");
        PushHelper.notifySuccess(token);
        PushHelper.registered = true;
    }
}
