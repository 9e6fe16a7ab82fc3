/*
 * Singleton front for the current user's role and a one-time speech-editor guide flag. Role
 * queries read the role that AccountInfoHelper stored for the logged-in user and return -1 without
 * a session instead of throwing; checks and names are derived from that value. Creating the
 * instance registers a login receiver, which refreshes role and shop info after each successful
 * login.
 */
package com.taobao.tixel.magicwand.common.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.taobao.login4android.Login;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;
import com.taobao.tixel.magicwand.base.MagicWandApplication;
import com.taobao.tixel.util.sp.PreferencesUtils;

/**
 * 用户信息管理
 */

public class UserManager {

	public static UserManager getInstance() {
		return Holder.sInstance;
	}

	/**
	 * The receiver is registered only when the singleton is first created, so logins that happen
	 * before the first getInstance call are not observed.
	 */
	private UserManager() {
		LoginReceiver mReceiver = new LoginReceiver();
		LoginBroadcastHelper.registerLoginReceiver(MagicWandApplication.getContext(), mReceiver);
	}

	private static class Holder {
		private static final UserManager sInstance = new UserManager();
	}

	public boolean isRoleNotUgc() {
		// Also true for -1, when no role is saved or no session exists.
		return getRole() != 0;
	}

	public int getRole() {
		if (Login.checkSessionValid()) {
			return AccountInfoHelper.getRole();
		} else {
			return -1;
		}
	}

	/**
	 * A seller (shop) account: saved role 2.
	 */
	public boolean isShop() {
		return getRole() == 2;
	}

	/**
	 * A seller's sub-account, whose nick has the form "shop:member".
	 */
	public boolean isSubAccount() {
		String nick = Login.getNick();
		return isShop() && nick != null && nick.contains(":");
	}

	/**
	 * The role as the publish page names it: ugc, daren (expert) or seller; empty when unknown.
	 */
	public String getRoleString() {
		switch (getRole()) {
			case 0:
				return "ugc";
			case 1:
				return "daren";
			case 2:
				return "seller";
			default:
				return "";
		}
	}

	public void saveRole(int role) {
		if (Login.checkSessionValid()) {
			AccountInfoHelper.saveRole(role);
		}
	}

	public boolean hasShowSpeechEditorNewGuide(){
		return PreferencesUtils.getBoolean(MagicWandApplication.getContext(),
			"has_show_speech_editor_new_guide", false);
	}

	public void saveShowSpeechEditorNewGuide() {
		PreferencesUtils.putBoolean(MagicWandApplication.getContext(),
			"has_show_speech_editor_new_guide", true);
	}

	private static class LoginReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// valueOf throws IllegalArgumentException for an action string that is not a
			// LoginAction name; only login success triggers any work.
			LoginAction action = LoginAction.valueOf(intent.getAction());
			switch (action) {
				case NOTIFY_LOGIN_SUCCESS:
					AccountInfoHelper.requestAccount();
					ShopInfoHelper.requestShopInfo();
					break;
			}
		}
	}
}
