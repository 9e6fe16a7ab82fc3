/*
 * Bottom dialog that hosts a sound-effect panel as its presenter, passing itself in as the
 * listener. A selection dismisses the dialog, then forwards id, name, path and duration to the
 * caller's listener if one was given; a close just dismisses.
 */
package com.taobao.tixel.magicwand.business.edit.music.effect;

import android.content.Context;

import com.taobao.tixel.magicwand.common.dialog.builder2.PresenterBottomDialog;

public class SoundEffectDialog extends PresenterBottomDialog implements SoundEffectListener
{
    private SoundEffectListener mListener;

    public SoundEffectDialog(Context context, SoundEffectListener listener)
    {
        super(context);
        this.presenter = new SoundEffectPanel(context, this);
        this.mListener = listener;
    }

    @Override
    public void onEffectSelected(String materialId, String name, String path, long duration) {
        dismiss();
        if(mListener != null){
            mListener.onEffectSelected(materialId, name, path, duration);
        }
    }

    @Override
    public void onDialogClose(int type) {
        dismiss();
    }
}
