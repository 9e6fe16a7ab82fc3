/*
 * Wraps a SpeechTextEditorTopView, built in the constructor from the given context and callback,
 * and returns it from getView. Button show and hide requests are passed straight to that view, and
 * the presenter keeps no state of its own.
 */
package com.taobao.tixel.magicwand.business.speechtexteditor.top;

import android.content.Context;
import android.view.View;

import com.taobao.tixel.magicwand.base.BasePresenter;

public class SpeechTextEditorTopPresenter extends BasePresenter {

    private final SpeechTextEditorTopView mSpeechTextEditorTopView;

    public SpeechTextEditorTopPresenter(Context context, SpeechTextEditorTopView.ISpeechTextEditorTopViewCallBack callBack) {
        super(context);
        mSpeechTextEditorTopView = new SpeechTextEditorTopView(mContext, callBack);
    }

    @Override
    public View getView() {
        return mSpeechTextEditorTopView;
    }

    public void hideButton() {
        mSpeechTextEditorTopView.hideButton();
    }

    public void showButton() {
        mSpeechTextEditorTopView.showButton();
    }
}
