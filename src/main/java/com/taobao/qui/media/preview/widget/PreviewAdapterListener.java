/*
 * Handles taps and long presses on preview pages for a MediaPreviewView. A tap toggles the title
 * and bottom bars. A long press, when the owner allows it, offers a one-item sheet that saves the
 * pressed bitmap to the album.
 */
package com.taobao.qui.media.preview.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.taobao.qui.feedBack.ActionSheet;
import com.taobao.qui.media.preview.adapter.MediaPreviewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

class PreviewAdapterListener extends MediaPreviewPagerAdapter.ItemActionListener {

    final MediaPreviewView owner;
    final Activity activity;

    PreviewAdapterListener(MediaPreviewView owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    protected boolean onItemLongClick(View view, Bitmap mBmp) {
        // Returning false leaves the long press unhandled when saving is turned off.
        if(!owner.feedBackEnabled){
            return false;
        }
        List<ActionSheet.ActionSheetItem> items = new ArrayList<>();
        ActionSheet.ActionSheetItem editActionSheetItem = new ActionSheet.ActionSheetItem();
        editActionSheetItem.setTitle("保存到手机相册");
        items.add(editActionSheetItem);
        ActionSheet mActionSheet = new ActionSheet.ActionSheetBuilder().setSelectable(false).setItems(items)
                .setListener(new SaveBitmapCallback(this, mBmp))
                .create(activity);
        // The sheet is shown only while the activity is not finishing; true is returned either
        // way.
        if (!activity.isFinishing()) {
            mActionSheet.show();
        }
        return true;
    }

    @Override
    public void onItemClick(View view, boolean needHideBars) {
        // Hides the bars when the adapter asks for it or when they are showing; otherwise shows
        // them, so plain taps alternate.
        if (needHideBars || !owner.controlsHidden) {
            owner.hideControls();
        } else {
            owner.showControls();
        }
    }

}
