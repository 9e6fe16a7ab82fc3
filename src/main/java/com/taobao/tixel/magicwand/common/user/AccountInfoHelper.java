/*
 * Fetches the logged-in user's account type over an MTOP request and stores it in preferences as
 * an integer role keyed by user id. The role is 2 for a shop, 1 for daren and 0 otherwise; reading
 * it gives -1 when nothing is saved. On success the role is saved, a local role-change broadcast
 * is sent and the optional listener is told. Errors and an unexpected response type only log and
 * report failure to the listener.
 */
package com.taobao.tixel.magicwand.common.user;

import android.content.Intent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.util.Log;

import com.taobao.login4android.Login;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.tixel.magicwand.base.MagicWandApplication;
import com.taobao.tixel.magicwand.common.network.account.AccountInfoRequest;
import com.taobao.tixel.magicwand.common.network.account.AccountInfoResponse;
import com.taobao.tixel.magicwand.common.network.account.AccountInfoResponseData;
import com.taobao.tixel.util.sp.PreferencesUtils;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class AccountInfoHelper {

	public interface IAccountInfoListener {
		void onSuccess();
		void onFail();
	}

	/**
	 * Reading or writing the role without a valid session throws instead of returning a default.
	 */
	public static int getRole() {
		if (Login.checkSessionValid()) {
			String role = "user_account_role_" + Login.getUserId();
			return PreferencesUtils.getInt(MagicWandApplication.getContext(), role, -1);
		} else {
			throw new RuntimeException("should login first");
		}
	}

	public static void saveRole(int role) {
		if (Login.checkSessionValid()) {
			String roleKey = "user_account_role_" + Login.getUserId();
			PreferencesUtils.putInt(MagicWandApplication.getContext(), roleKey, role);
		} else {
			throw new RuntimeException("should login first");
		}
	}

	public static void requestAccount() {
		requestAccount(null);
	}

	/**
	 * A null listener is allowed; the outcome is then only logged and, on success, stored.
	 */
	public static void requestAccount(final IAccountInfoListener listener) {
		AccountInfoRequest request = new AccountInfoRequest();
		request.setNEED_SESSION(true);
		RemoteBusiness business = RemoteBusiness.build(request);
		business.registeListener(new IRemoteBaseListener() {
			@Override
			public void onError(int i, MtopResponse mtopResponse, Object o) {
				Log.e("AccountInfoBusiness", "onError " + (mtopResponse != null ? mtopResponse.getRetMsg() : " response empty"));
				if (listener != null) {
					listener.onFail();
				}
			}

			@Override
			public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
				Log.e("AccountInfoBusiness", "onSystemError " + (mtopResponse != null ? mtopResponse.getRetMsg() : " response empty"));
				if (listener != null) {
					listener.onFail();
				}
			}

			@Override
			public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
				if (baseOutDo instanceof AccountInfoResponse) {
					AccountInfoResponse response = (AccountInfoResponse) baseOutDo;
					// This goes through UserManager.saveRole, which skips saving without error
					// when the session is no longer valid, whereas saveRole in this class would
					// throw.
					UserManager.getInstance().saveRole(AccountInfoHelper.getRole(response.getData()));

					Intent intent = new Intent("action.user.role.change");
					// Sent after saving, so receivers that call getRole see the new value.
					LocalBroadcastManager.getInstance(MagicWandApplication.getContext()).sendBroadcast(intent);
					if (listener != null) {
						listener.onSuccess();
					}
				} else {
					Log.e("AccountInfoBusiness", "success but baseOutDo error");
					if (listener != null) {
						listener.onFail();
					}
				}
			}
		});
		business.startRequest(AccountInfoResponse.class);
	}

	/**
	 * Shop takes precedence: a response with both isShop and isDaren set yields 2.
	 */
	private static int getRole(AccountInfoResponseData data) {
		if (data.isShop) {
			return 2;
		} else if (data.isDaren) {
			return 1;
		} else {
			return 0;
		}
	}
}
