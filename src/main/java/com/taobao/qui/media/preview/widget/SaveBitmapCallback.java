/*
 * Listens to the long-press menu. Confirming saves the bitmap captured at the long press to the
 * album through ImageBridge, using the owning listener's activity; cancelling does nothing.
 */
package com.taobao.qui.media.preview.widget;

import android.graphics.Bitmap;

import com.taobao.qui.ImageBridge;
import com.taobao.qui.feedBack.ActionSheet;

import java.util.Map;

class SaveBitmapCallback implements ActionSheet.ActionSheetListener {
    final PreviewAdapterListener owner;
    final Bitmap bitmap;

    SaveBitmapCallback(PreviewAdapterListener owner, Bitmap bitmap) {
        this.owner = owner;
        this.bitmap = bitmap;
    }

    @Override
    public void onCancel(Map<Integer, ActionSheet.ActionSheetItem> selectedItems) {

    }

    @Override
    public void onConfirm(Map<Integer, ActionSheet.ActionSheetItem> selectedItems) {
        // The selected items are not checked, since the sheet offers a single entry.
        ImageBridge.saveImageToAlbum(bitmap, owner.activity);
    }
}
