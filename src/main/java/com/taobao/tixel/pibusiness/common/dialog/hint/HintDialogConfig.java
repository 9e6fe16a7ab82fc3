package com.taobao.tixel.pibusiness.common.dialog.hint;

import android.view.View;

/**
 * What a hint dialog shows: optional title and message, and up to two buttons with their actions.
 * An empty text hides its part.
 */
public class HintDialogConfig {
    public final String title;
    public final String desc;
    public final String firstButtonText;
    public final String secondButtonText;
    public final View.OnClickListener firstButtonListener;
    public final View.OnClickListener secondButtonListener;

    public HintDialogConfig(String title, String desc, String firstButtonText, String secondButtonText,
                            View.OnClickListener firstButtonListener, View.OnClickListener secondButtonListener) {
        this.title = title;
        this.desc = desc;
        this.firstButtonText = firstButtonText;
        this.secondButtonText = secondButtonText;
        this.firstButtonListener = firstButtonListener;
        this.secondButtonListener = secondButtonListener;
    }
}
