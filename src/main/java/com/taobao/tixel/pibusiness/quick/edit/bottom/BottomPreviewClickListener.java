/*
 * Passes a preview tap on the quick editor's bottom bar to the bar's callback.
 */
package com.taobao.tixel.pibusiness.quick.edit.bottom;

import android.view.View;

import com.taobao.tixel.pifoundation.util.style.ClickUtils;

import kotlin.Metadata;

@Metadata
final class BottomPreviewClickListener implements View.OnClickListener {
    final QuickEditorBottomView view;

    BottomPreviewClickListener(QuickEditorBottomView quickEditorBottomView) {
        this.view = quickEditorBottomView;
    }

    @Override
    public final void onClick(View view) {
        // A tap is dropped whenever ClickUtils.isFastClick() returns true, so rapid repeats don't
        // open preview more than once.
        if (!ClickUtils.isFastClick()) {
            this.view.getMCallback().onPreviewClick();
        }
    }
}
