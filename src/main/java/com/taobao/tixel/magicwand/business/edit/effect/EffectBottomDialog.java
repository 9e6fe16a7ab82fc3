/*
 * Bottom dialog body for effects that shows a complete button and no rounded background, takes its
 * title from the effect string, and reports any action click to the close listener given at
 * construction. Callers add content through setContentView, which places each view in a lazily
 * created FrameLayout at full width and 320dp height.
 */
package com.taobao.tixel.magicwand.business.edit.effect;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.edit.bottom.dialog.BottomDialogBaseView;
import com.taobao.tixel.magicwand.common.dialog.builder2.PresenterBottomDialog;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;

class EffectBottomDialog extends BottomDialogBaseView {
    private FrameLayout contentLayout;
    private PresenterBottomDialog.OnDialogCloseListener closeListener;

    public EffectBottomDialog(@NonNull Context context, PresenterBottomDialog.OnDialogCloseListener closeListener) {
        super(context);
        showCompleteButton();
        this.closeListener = closeListener;
    }

    @Override
    protected boolean shouldUseRoundBackground() {
        return false;
    }

    @Override
    protected View getContentView() {
        if (contentLayout == null) {
            contentLayout = new FrameLayout(getContext());
        }
        return contentLayout;
    }

    @Override
    protected String getTitleText() {
        return getResources().getString(R.string.effect);
    }

    @Override
    protected void onActionClick(int action) {
        if (closeListener != null) {
            closeListener.onDialogClose(action);
        }
    }

    public void setContentView(View view) {
        // contentLayout is created only by getContentView, so getContentView must run before this
        // method is called; each call adds another child rather than replacing the existing one.
        contentLayout.addView(view, FrameLayout.LayoutParams.MATCH_PARENT
                , ThemeConstants.dimen320Dp);
    }
}
