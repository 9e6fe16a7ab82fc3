/*
 * Click handler for the dialog's cancel button: it starts the animated dismiss, then forwards the
 * click to the cancel listener if one is set.
 */
package com.taobao.update.dialog;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
	
	final UpdateDialog dialog;
	
	CancelClickListener(UpdateDialog dialog){
		this.dialog = dialog;
	}
	

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		if (dialog.cancelListener != null) {
			dialog.cancelListener.onClick(v);
		}
	}
}
