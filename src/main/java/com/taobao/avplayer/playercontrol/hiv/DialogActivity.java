/*
 * Shows a small input screen for danmaku text. onCreate inflates the input dialog layout, wires
 * the send button to a DialogSendListener and schedules the soft keyboard. The send callback is
 * handed over through the static inputRef, and onPause clears it, so a stored callback does not
 * outlive the screen's time in the foreground.
 */
package com.taobao.avplayer.playercontrol.hiv;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.taobao.avplayer.playercontrol.danmaku.DanmakuPanel;
import com.taobao.media.resources.R;

import java.util.concurrent.atomic.AtomicReference;

public class DialogActivity extends Activity {

    /**
     * Static state shared with whoever opens this activity; it holds at most one send callback.
     */
    public static AtomicReference<DanmakuPanel.SendCallback> inputRef = new AtomicReference<>();
    EditText inputEditText;
    InputMethodManager mInputMethodManager;
    private View sendButton;
    private RelativeLayout rootLayout;

    private boolean showSoftKeyboard() {
        if (null == inputEditText) {
            return false;
        }

        // Runs 100 ms later on the input field's handler, after onCreate has returned; the method
        // returns false only when the field was not found.
        inputEditText.postDelayed(new ShowKeyboardRunnable(DialogActivity.this), 100);
        return true;
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInputMethodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        rootLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.hiv_danmaku_input_dialog, null);
        sendButton = rootLayout.findViewById(R.id.tv_danmaku_send_btn);
        inputEditText = rootLayout.findViewById(R.id.et_danmaku_input);
        sendButton.setOnClickListener(new DialogSendListener(this));
        setContentView(rootLayout);
        showSoftKeyboard();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Discards the send callback as soon as the screen pauses.
        inputRef.getAndSet(null);
    }
}
