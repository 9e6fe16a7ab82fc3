/*
 * Click handler for the dialog's accept button that may dismiss the dialog and then forwards the
 * click to its accept listener.
 */
package com.taobao.update.dialog;

import android.view.View;

class AcceptClickListener implements View.OnClickListener {
	
	final UpdateDialog dialog;
	
	AcceptClickListener(UpdateDialog dialog){
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		// The "install now" button leaves the dialog open.
		if (!dialog.acceptText.equals("立即安装")) {
			dialog.dismiss();
		}
		if (dialog.acceptListener != null) {
			dialog.acceptListener.onClick(v);
		}
	}
}
