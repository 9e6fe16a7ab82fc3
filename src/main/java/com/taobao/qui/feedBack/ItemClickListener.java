/*
 * Per-row click handler created in buildItems; it remembers the row's item, check mark view and
 * position in the items list, and forwards every click to toggleItem, where that position becomes
 * the key in selectedItems.
 */
package com.taobao.qui.feedBack;

import android.view.View;

import com.taobao.uikit.extend.feature.view.TIconFontTextView;

class ItemClickListener implements View.OnClickListener {
	final ActionSheet.ActionSheetBuilder builder;
	final ActionSheet.ActionSheetItem item;
	final TIconFontTextView checkView;
	final int index;

	ItemClickListener(ActionSheet.ActionSheetBuilder builder, ActionSheet.ActionSheetItem actionSheetItem, TIconFontTextView checkView, int i) {
		this.builder = builder;
		item = actionSheetItem;
		this.checkView = checkView;
		index = i;
	}

	@Override
	public void onClick(View v) {
		builder.toggleItem(item, checkView, index);
	}
}
