/*
 * Bottom dialog for setting a volume from 0 to 200. setVolume casts mPresenter, which the
 * constructor sets to a ChangeVolumePresenter, and passes the value down to its seek bar.
 */
package com.taobao.tixel.magicwand.business.edit.volume;

import android.content.Context;

import com.taobao.tixel.magicwand.common.dialog.BaseBottomDialog;

public class ChangeVolumeDialog extends BaseBottomDialog {
    public ChangeVolumeDialog(Context context, ChangeVolumeView.IChangeMusicVolumeCallback callback) {
        super(context);
        mPresenter = new ChangeVolumePresenter(mContext, callback);
    }

    public void setVolume(int volume) {
        ((ChangeVolumePresenter) mPresenter).setVolume(volume);
    }
}
