/*
 * Focuses the dialog's input field and asks the input method manager to show the soft keyboard for
 * it.
 */
package com.taobao.avplayer.playercontrol.hiv;

class ShowKeyboardRunnable implements Runnable {
	final DialogActivity activity;

	ShowKeyboardRunnable(DialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.inputEditText.requestFocus();
		activity.mInputMethodManager.showSoftInput(activity.inputEditText, 0);
	}

}
