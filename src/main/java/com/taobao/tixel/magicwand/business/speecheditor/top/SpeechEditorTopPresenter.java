/*
 * Presenter that owns a SpeechEditorTopView built with the given title listener, exposes it as its
 * view, and forwards hide and show requests to that view's back and title buttons.
 */
package com.taobao.tixel.magicwand.business.speecheditor.top;

import android.content.Context;
import android.view.View;

import com.taobao.tixel.pifoundation.arch.BasePresenter2;

public class SpeechEditorTopPresenter extends BasePresenter2 {

    private SpeechEditorTopView topView;

    public SpeechEditorTopPresenter(Context context, SpeechEditorTopView.TitleClickListener listener) {
        super(context);
        topView = new SpeechEditorTopView(context, listener);
    }

    public void hideControls() {
        topView.hideControls();
    }

    public void showControls() {
        topView.showControls();
    }

    @Override
    public View getView() {
        return topView;
    }
}
