/*
 * Confirm button handler: clears isCancel first so the dismissal is not reported as a cancel,
 * passes the current selection map to onConfirm, then dismisses the popup.
 */
package com.taobao.qui.feedBack;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
	final  ActionSheet.ActionSheetBuilder builder;

	ConfirmClickListener(ActionSheet.ActionSheetBuilder builder) {
		this.builder = builder;
	}

	@Override
	public void onClick(View v) {
		builder.isCancel  = false;
		if (builder.listener != null) {
			builder.listener.onConfirm(builder.selectedItems);
		}
		if (builder.popup != null) {
			builder.popup.dismiss();
		}
	}
}
