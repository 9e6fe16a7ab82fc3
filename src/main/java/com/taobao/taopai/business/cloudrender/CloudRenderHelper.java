/*
 * Gives CloudRender two static helpers: a guard that throws unless called on the main looper's
 * thread, and a lookup of the app key at index 0 of the security component, returning an empty
 * string when that lookup throws.
 */
package com.taobao.taopai.business.cloudrender;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import com.alibaba.wireless.security.open.SecurityGuardManager;

class CloudRenderHelper {
	private static final String TAG = "CloudRenderHelper";

	static void checkMainThread() {
		final Looper looper = Looper.myLooper();
		if (looper != Looper.getMainLooper()) {
			throw new IllegalArgumentException("it is not main thread");
		}
	}

	static String getAppKey(final Context context) {
		try {
			String key = SecurityGuardManager.getInstance(context).getStaticDataStoreComp().getAppKeyByIndex(0,null);
			Log.e(TAG, "get getAppKey =" + key);
			return key;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
