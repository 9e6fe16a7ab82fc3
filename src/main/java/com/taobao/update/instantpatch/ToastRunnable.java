/*
 * Runnable that shows its message as a long-duration Toast, using the application context held in
 * DataSource2.
 */
package com.taobao.update.instantpatch;

import android.widget.Toast;

import com.taobao.update.datasource.DataSource2;

class ToastRunnable implements Runnable {
	final InstantPatchUpdater updater;

	final String msg;

	ToastRunnable(InstantPatchUpdater updater, String msg) {
		this.updater = updater;
		this.msg = msg;
	}

	@Override
	public void run() {
		Toast.makeText(DataSource2.application, msg, Toast.LENGTH_LONG).show();
	}
}
