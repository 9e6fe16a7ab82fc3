/*
 * Owns the volume view and creates it once in the constructor. getView returns it to the dialog,
 * and setVolume forwards a value directly to the view's seek bar.
 */
package com.taobao.tixel.magicwand.business.edit.volume;

import android.content.Context;
import android.view.View;

import com.taobao.tixel.magicwand.base.BasePresenter;

public class ChangeVolumePresenter extends BasePresenter {
    private ChangeVolumeView mView;

    public ChangeVolumePresenter(Context context, ChangeVolumeView.IChangeMusicVolumeCallback callback) {
        super(context);
        mView = new ChangeVolumeView(context, callback);
    }

    @Override
    public View getView() {
        return mView;
    }

    public void setVolume(int volume) {
        mView.setVolume(volume);
    }
}
