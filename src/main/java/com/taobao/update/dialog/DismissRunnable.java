/*
 * Removes the dialog's window through superDismiss, which bypasses the animated dismiss override.
 */
package com.taobao.update.dialog;

class DismissRunnable implements Runnable {
	
	final DismissAnimationListener listener;
	
	DismissRunnable(DismissAnimationListener listener){
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.dialog.superDismiss();
	}
}
