/*
 * Bottom dialog that frames the sound-effect picker. It supplies a plain FrameLayout as its
 * content, the sound effect title, and no image background. It forwards each state change from the
 * base dialog to the close listener given at construction. The presenter adds its category view
 * through setContentView after construction.
 */
package com.taobao.tixel.pibusiness.edit.music.effect;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.taobao.tixel.pibusiness.AppResources;
import com.taobao.tixel.pibusiness.edit.bottom.dialog.BottomDialogBaseView;
import com.taobao.tixel.pibusiness.edit.bottom.dialog.PresenterDialog;
import com.taobao.tixel.pifoundation.util.style.UiStyles;

public class SoundEffectDialogView extends BottomDialogBaseView {

    private PresenterDialog.DialogCloseListener closeListener;
    private FrameLayout  contentFrame;
    public SoundEffectDialogView(@NonNull Context context, PresenterDialog.DialogCloseListener listener) {
        super(context);
        closeListener = listener;
    }

    @Override
    protected boolean shouldUseImageBackground() {
        return false;
    }

    @Override
    protected View getContentView() {
        // Created on first request and reused afterwards, so setContentView always adds to the
        // frame the dialog returned.
        if(contentFrame == null) {
            contentFrame = new FrameLayout(getContext());
        }
        return contentFrame;
    }

    @Override
    protected String getTitleText() {
        return getResources().getString(AppResources.StringRes2.sound_effect);
    }

    @Override
    protected void setState(int state) {
        if(closeListener != null){
            closeListener.onDialogClose(state);
        }
    }

    /**
     * contentFrame stays null until getContentView has run, so that must come first. The child
     * gets full width and a fixed 320dp height.
     */
    public void setContentView(View view){
        contentFrame.addView(view,LayoutParams.MATCH_PARENT,UiStyles.dimen320dp);
    }
}
