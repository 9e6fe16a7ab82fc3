/*
 * Plain Button subclass that the update dialog uses for its borderless buttons.
 */
package com.taobao.update.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Borderless text button of the update dialog.
 */
public class ButtonFlat extends Button {
    public ButtonFlat(Context context) {
        super(context);
    }

    /**
     * This two-argument form is the constructor that layout inflation calls.
     */
    public ButtonFlat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
