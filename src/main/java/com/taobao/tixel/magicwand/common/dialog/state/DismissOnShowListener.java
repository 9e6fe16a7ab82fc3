/*
 * Dismisses a dialog some time after it is shown. onShow posts a DismissRunnable through
 * ThreadUtils.postDelayed with a delay of 1000, and the runnable reads this listener's dialog
 * field. A dialog shown twice gets two posts.
 */
package com.taobao.tixel.magicwand.common.dialog.state;

import android.app.Dialog;
import android.content.DialogInterface;

import com.taobao.tixel.util.thread.ThreadUtils;

final class DismissOnShowListener implements DialogInterface.OnShowListener {

	final Dialog dialog;

	DismissOnShowListener(Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onShow(DialogInterface dialogInterface) {
		ThreadUtils.postDelayed(2, new DismissRunnable(this), 1000);
	}

}
