/*
 * Bottom-sheet body for the sticker picker: it shows a complete button, drops the rounded
 * background, takes its title from a string resource and hosts caller-supplied content in a lazily
 * created FrameLayout. Action clicks go to an optional close listener.
 */
package com.taobao.tixel.magicwand.business.edit.sticker;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.edit.bottom.dialog.BottomDialogBaseView;
import com.taobao.tixel.magicwand.common.dialog.builder2.PresenterBottomDialog;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;

class StickerDialogView extends BottomDialogBaseView {

    /**
     * Created on the first getContentView call, so setContentView needs that call to have happened
     * first or this is still null.
     */
    private FrameLayout contentContainer;
    private PresenterBottomDialog.OnDialogCloseListener closeListener;

    public StickerDialogView(@NonNull Context context) {
        super(context);
        showCompleteButton();
    }

    public void setCloseListener(PresenterBottomDialog.OnDialogCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    @Override
    protected boolean shouldUseRoundBackground() {
        return false;
    }

    @Override
    protected View getContentView() {
        if (contentContainer == null) {
            contentContainer = new FrameLayout(getContext());
        }
        return contentContainer;
    }

    @Override
    protected String getTitleText() {
        return getResources().getString(R.string.sticker);
    }

    @Override
    protected void onActionClick(int action) {
        // With no listener set, the action is simply dropped.
        if (closeListener != null) {
            closeListener.onDialogClose(action);
        }
    }

    public void setContentView(View view) {
        // Each call adds one more child at full width and the fixed theme height; earlier children
        // stay in place.
        contentContainer.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ThemeConstants.dimen320Dp);
    }
}
