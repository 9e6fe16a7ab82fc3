/*
 * Shows the stored message and callback through the registered DialogListener, or logs an error if
 * none is registered; UpdateSdk.showConfirm hands it to MainThreadExecutor.
 */
package com.taobao.update.core;

import android.util.Log;

import com.taobao.update.callback.DialogCallback;
import com.taobao.update.callback.DialogListener;

final class ConfirmRunnable implements Runnable {
	final String msg;
	final DialogCallback callback;

	ConfirmRunnable(String m, DialogCallback call) {
		this.msg = m;
		this.callback = call;
	}

	public void run() {
		DialogListener dialog = ServiceLocator.getService(DialogListener.class);
		if (dialog != null) {
			dialog.showDialog(this.msg, this.callback);
		}else {
			Log.e("Updater", "UIConfirm is null");
		}
	}
}
