/*
 * Shows its text through the registered Toaster when run; with no Toaster registered it does
 * nothing.
 */
package com.taobao.update.core;

import com.taobao.update.callback.Toaster;

final class ToastRunnable implements Runnable {
	final String data;
	ToastRunnable(String s) {
		this.data = s;
	}
	public void run() {
		Toaster toaster = ServiceLocator.getService(Toaster.class);
		if(toaster != null){
			toaster.toast(data);
		}
	}
}
