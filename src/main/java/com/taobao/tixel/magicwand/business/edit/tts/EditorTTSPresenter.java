/*
 * Supplies the voice-selection view to the bottom dialog; the view is created once in the
 * constructor, and getView returns that same instance each time.
 */
package com.taobao.tixel.magicwand.business.edit.tts;

import android.content.Context;
import android.view.View;

import com.taobao.tixel.magicwand.base.BasePresenter;

class EditorTTSPresenter extends BasePresenter {
    private final EditorTTSView mEditorTTSView;

    public EditorTTSPresenter(Context context, EditorTTSView.IEditorTTSViewCallBack callBack) {
        super(context);
        mEditorTTSView = new EditorTTSView(mContext, callBack);
    }

    @Override
    public View getView() {
        return mEditorTTSView;
    }
}
