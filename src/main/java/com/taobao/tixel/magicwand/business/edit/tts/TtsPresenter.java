/*
 * Creates the tone panel that serves as the dialog's view. If the session holds a saved tone id,
 * it posts a task that selects that tone and previews it.
 */
package com.taobao.tixel.magicwand.business.edit.tts;

import android.content.Context;
import android.view.View;

import com.taobao.tixel.pifoundation.arch.BasePresenter2;
import com.taobao.tixel.pifoundation.arch.QPSession;
import com.taobao.tixel.util.thread.ThreadUtils;

class TtsPresenter extends BasePresenter2 {
    final TtsDialogView panel;

    public TtsPresenter(Context context, TtsDialogView.PanelListener listener) {
        super(context);
        panel = new TtsDialogView(mContext, listener);

        // restore the tone chosen earlier in this session
        if (QPSession.contains("tts_tone")) {
            // Posting defers selectById until after this constructor returns, rather than calling
            // it directly on the freshly built panel.
            ThreadUtils.post(2, new LoadToneTask(this));
        }
    }

    @Override
    public View getView() {
        return panel;
    }
}
