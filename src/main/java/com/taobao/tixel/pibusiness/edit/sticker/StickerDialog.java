/*
 * Bottom sheet that hosts sticker content in a lazily created FrameLayout, with a sticker title
 * and a dark solid background. State changes from the base class are not applied here; each one is
 * passed to the registered close listener as a dialog-close event.
 */
package com.taobao.tixel.pibusiness.edit.sticker;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.taobao.tixel.pibusiness.AppResources;
import com.taobao.tixel.pibusiness.edit.bottom.dialog.BottomDialogBaseView;
import com.taobao.tixel.pibusiness.edit.bottom.dialog.PresenterDialog;
import com.taobao.tixel.pifoundation.util.style.UiStyles;

class StickerDialog extends BottomDialogBaseView {

    private FrameLayout contentLayout;

    private PresenterDialog.DialogCloseListener closeListener;

    public StickerDialog(@NonNull Context context) {
        super(context);
        showCompleteButton();
        setBackgroundColor(UiStyles.colorHex121212);
    }

    public void setCloseListener(PresenterDialog.DialogCloseListener listener) {
        closeListener = listener;
    }

    @Override
    protected boolean shouldUseImageBackground() {
        return false;
    }


    @Override
    protected View getContentView() {
        // Created on first request, so the base view and setContentView work with one shared
        // container.
        if (contentLayout == null) {
            contentLayout = new FrameLayout(getContext());
        }
        return contentLayout;
    }

    @Override
    protected String getTitleText() {
        return getResources().getString(AppResources.StringRes2.sticker);
    }

    @Override
    protected void setState(int state) {
        // With no listener set, state changes are dropped.
        if (closeListener != null) {
            closeListener.onDialogClose(state);
        }
    }

    /**
     * Needs getContentView to have created the container first. Each call adds another child at
     * full width and 320dp height.
     */
    public void setContentView(View view) {
        this.contentLayout.addView(view, FrameLayout.LayoutParams.MATCH_PARENT, UiStyles.dimen320dp);
    }
}
