/*
 * Stores the account id and role in preferences, under keys suffixed with the current login user
 * id, and starts the account-info request whose listener writes them back. Each read or write
 * needs a valid session. saveRole and getSavedRole throw a RuntimeException without one, while the
 * account-id methods quietly skip the write or return "". Because the keys carry the user id,
 * values from one login never leak into another user's lookups.
 */
package com.taobao.tixel.magicwand.common.user;

import com.taobao.login4android.Login;
import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.tixel.magicwand.base.MagicWandApplication;
import com.taobao.tixel.magicwand.common.network.account.AccountInfoRequest;
import com.taobao.tixel.magicwand.common.network.account.AccountInfoResponse;
import com.taobao.tixel.magicwand.common.network.account.AccountInfoResponseData;
import com.taobao.tixel.util.storage.PrefsHelper;

public class AccountManager {
    public interface AccountCallback {
        void onSuccess();

        void onFail();
    }


    static void saveAccountId(String accountId) {
        if (Login.checkSessionValid()) {
            PrefsHelper.putString(MagicWandApplication.getContext(), "user_main_account_id_" + Login.getUserId(),
                    accountId);
        }
    }

    // 2 = shop, 1 = daren, 0 = no role
    static int roleOf(AccountInfoResponseData data) {
        // Shop wins over daren: when isShop and isDaren are both true, the result is 2.
        return data.isShop ? 2 : data.isDaren ? 1 : 0;
    }

    public static void fetchAccountInfo(AccountCallback callback) {
        AccountInfoRequest request = new AccountInfoRequest();
        request.setNEED_SESSION(true);
        RemoteBusiness business = RemoteBusiness.build(request);
        business.registeListener(new AccountInfoListener(callback));
        // The call returns at once; the outcome reaches the callback later through
        // AccountInfoListener.
        business.startRequest(AccountInfoResponse.class);
    }

    public static int getSavedRole() {
        if (!Login.checkSessionValid()) {
            throw new RuntimeException("should login first");
        }
        // -1 is returned when nothing has been saved for this user, which keeps it apart from 0,
        // meaning no role.
        return PrefsHelper.getInt(MagicWandApplication.getContext(), "user_account_role_" + Login.getUserId(), -1);
    }

    static String getSavedAccountId() {
        if (Login.checkSessionValid()) {
            return PrefsHelper.getString(MagicWandApplication.getContext(), "user_main_account_id_" + Login.getUserId(), "");
        }
        return "";
    }

    public static void refreshAccountInfo() {
        // A null callback is allowed because AccountInfoListener checks for it; the stored role
        // and id still update.
        fetchAccountInfo(null);
    }

    public static void saveRole(int role) {
        if (!Login.checkSessionValid()) {
            throw new RuntimeException("should login first");
        }
        PrefsHelper.putInt(MagicWandApplication.getContext(), "user_account_role_" + Login.getUserId(), role);
    }
}
