/*
 * One selectable option with a typed value, display text and text size; mIsCurValue is a public
 * mutable flag that stays false until a caller sets it.
 */
package com.taobao.tixel.pibusiness.edit.bottom.dialog;

public class OptionItem<T> {

    public boolean mIsCurValue;

    public String mText;

    public T mValue;

    public int textSize;

    public OptionItem(T mValue, String mText, int textSize) {
        this.mValue = mValue;
        this.mText = mText;
        this.textSize = textSize;
    }
}
