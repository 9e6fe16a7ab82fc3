package com.taobao.taopai.business.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The text box of the text input panel. The back key, while the keyboard is up, is first offered
 * to the listener (the panel closes itself) instead of only hiding the keyboard.
 */
public class FontEditText extends AppCompatEditText {

    public interface OnBackListener {
        /** Return true when the back key was handled. */
        boolean onBack();
    }

    private OnBackListener backListener;

    public FontEditText(Context context) {
        super(context);
    }

    public FontEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FontEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnBackListener(OnBackListener listener) {
        backListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                && backListener != null && backListener.onBack()) {
            return true;
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
