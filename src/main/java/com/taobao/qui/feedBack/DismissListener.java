/*
 * Dismiss callback for the action sheet popup that calls onCancel with the current selection only
 * while isCancel is still true, meaning no confirm path ran.
 */
package com.taobao.qui.feedBack;

import com.taobao.qui.component.compat.CompatCallback;

class DismissListener implements CompatCallback {
	final ActionSheet.ActionSheetBuilder builder;

	DismissListener(ActionSheet.ActionSheetBuilder builder) {
		this.builder = builder;
	}

	@Override
	public void onDismiss() {
		if (builder.listener != null && builder.isCancel) {
			builder.listener.onCancel(builder.selectedItems);
		}
	}
}
