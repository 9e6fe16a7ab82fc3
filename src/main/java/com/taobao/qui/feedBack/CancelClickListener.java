/*
 * Dismisses the builder's popup when the action sheet's cancel button is clicked; does nothing if
 * no popup exists.
 */
package com.taobao.qui.feedBack;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
	final  ActionSheet.ActionSheetBuilder builder;

	CancelClickListener(ActionSheet.ActionSheetBuilder builder) {
		this.builder = builder;
	}

	@Override
	public void onClick(View v) {
		if (builder.popup != null) {
			builder.popup.dismiss();
		}
	}
}
