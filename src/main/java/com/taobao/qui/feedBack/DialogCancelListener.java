/*
 * Default cancel-button handler for WarningDialog that only dismisses the dialog's popup when one
 * exists.
 */
package com.taobao.qui.feedBack;

import android.view.View;

class DialogCancelListener implements View.OnClickListener {
	final WarningDialog dialog;

	DialogCancelListener(WarningDialog warningDialog) {
		dialog = warningDialog;
	}

	@Override
	public void onClick(View v) {
		if (dialog.popup != null) {
			dialog.popup.dismiss();
		}
	}
}
