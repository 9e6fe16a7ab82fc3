/*
 * Handles the reply to the account-info request. A success with the expected payload type stores
 * the account id and works out the role from the data. If that role differs from the stored one,
 * it saves the new role and sends a local role-change broadcast, then signals the callback. Errors
 * and payloads of any other type are logged and reported as failures. The callback may be null,
 * because refreshAccountInfo passes null, so each call through it is guarded.
 */
package com.taobao.tixel.magicwand.common.user;

import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tixel.magicwand.base.MagicWandApplication;
import com.taobao.tixel.magicwand.common.network.account.AccountInfoResponse;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

final class AccountInfoListener implements IRemoteBaseListener {
    final AccountManager.AccountCallback callback;

    AccountInfoListener(AccountManager.AccountCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onError(int requestType, MtopResponse mtopResponse, Object errorMessage) {
        Log.e("AccountInfoBusiness", "onError " + (null != mtopResponse ? mtopResponse.getRetMsg() : " response empty"));
        if (null != callback) {
            callback.onFail();
        }
    }

    @Override
    public void onSuccess(int requestType, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object businessObject) {
        if (baseOutDo instanceof AccountInfoResponse) {
            AccountInfoResponse response = (AccountInfoResponse) baseOutDo;
            AccountManager.saveAccountId(response.getData().accountId);

            // getAccountRole gives -1 when there is no session or nothing has been saved, and
            // roleOf only yields 0 to 2. So the first successful fetch for a user always counts as
            // a change and broadcasts.
            int newRole = AccountManager.roleOf(response.getData());
            if (LoginManager.getInstance().getAccountRole() != newRole) {
                LoginManager.getInstance().saveRole(newRole);
                // A LocalBroadcastManager broadcast reaches only receivers registered inside this
                // app process.
                LocalBroadcastManager.getInstance(MagicWandApplication.getContext())
                        .sendBroadcast(new Intent("action.user.role.change"));
            }
            if (null != callback) {
                callback.onSuccess();
            }
        } else {
            // The request reported success but the payload is not an AccountInfoResponse, so
            // callers get onFail just as they would on a network error.
            Log.e("AccountInfoBusiness", "success but baseOutDo error");
            if (null != callback) {
                callback.onFail();
            }
        }

    }

    @Override
    public void onSystemError(int requestType, MtopResponse mtopResponse, Object errorMessage) {
        Log.e("AccountInfoBusiness", "onSystemError " + (null != mtopResponse ? mtopResponse.getRetMsg() : " response empty"));
        if (null != callback) {
            callback.onFail();
        }
    }
}
