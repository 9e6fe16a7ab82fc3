/*
 * Bottom-dialog frame for the sound-effect picker. It supplies the title and a FrameLayout content
 * area, turns off the round background, and passes any action click to the close listener given at
 * construction.
 */
package com.taobao.tixel.magicwand.business.edit.music.effect;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.edit.bottom.dialog.BottomDialogBaseView;
import com.taobao.tixel.magicwand.common.dialog.builder2.PresenterBottomDialog;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;

public class SoundEffectDialogView extends BottomDialogBaseView {

    private PresenterBottomDialog.OnDialogCloseListener closeListener;
    private FrameLayout contentLayout;

    public SoundEffectDialogView(@NonNull Context context, PresenterBottomDialog.OnDialogCloseListener closeListener) {
        super(context);
        this.closeListener = closeListener;
    }

    @Override
    protected boolean shouldUseRoundBackground() {
        return false;
    }

    @Override
    protected View getContentView() {
        // Created once on first call and then reused, so every call returns the same container.
        if (contentLayout == null) {
            contentLayout = new FrameLayout(getContext());
        }
        return contentLayout;
    }

    @Override
    protected String getTitleText() {
        return getResources().getString(R.string.sound_effect);
    }

    @Override
    protected void onActionClick(int actionID) {
        // With a null listener, action clicks do nothing.
        if (null != closeListener) {
            closeListener.onDialogClose(actionID);
        }
    }

    public void setContentView(View view) {
        // contentLayout is assigned only in getContentView, so this must run after that method.
        // The child gets width -1, which is MATCH_PARENT, and a fixed 320 dp height.
        contentLayout.addView(view, -1, ThemeConstants.dimen320Dp);
    }
}
