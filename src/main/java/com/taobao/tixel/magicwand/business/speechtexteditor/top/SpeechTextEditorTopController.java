/*
 * Builds the editor's top bar view with an export listener. It exposes methods to hide or show the
 * bar's back and export buttons.
 */
package com.taobao.tixel.magicwand.business.speechtexteditor.top;

import android.content.Context;
import android.view.View;

import com.taobao.tixel.pifoundation.arch.BasePresenter2;

public class SpeechTextEditorTopController extends BasePresenter2 {

    private final SpeechTextEditorTopView view;

    public SpeechTextEditorTopController(Context context, SpeechTextEditorTopView.ExportListener listener) {
        super(context);
        view = new SpeechTextEditorTopView(mContext, listener);
    }

    public void hideControls() {
        view.hideControls();
    }

    public void showControls() {
        view.showControls();
    }

    @Override
    public View getView() {
        return view;
    }
}
