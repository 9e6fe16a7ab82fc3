/*
 * Bottom dialog for choosing a voice: it installs an EditorTTSPresenter, whose view forwards item
 * and button actions to the given callback.
 */
package com.taobao.tixel.magicwand.business.edit.tts;

import android.content.Context;

import com.taobao.tixel.magicwand.common.dialog.BaseBottomDialog;

class EditorTTSDialog extends BaseBottomDialog {
    public EditorTTSDialog(Context context,
                           EditorTTSView.IEditorTTSViewCallBack callBack) {
        super(context);
        mPresenter = new EditorTTSPresenter(context, callBack);
    }
}
