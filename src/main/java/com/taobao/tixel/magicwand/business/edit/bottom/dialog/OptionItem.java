package com.taobao.tixel.magicwand.business.edit.bottom.dialog;

/**
 * A mutable holder that pairs a value with its display text, an int type tag and a
 * current-selection flag; the constructor leaves that flag false.
 */
public class OptionItem<T> {

    public int type;
    public String mText;
    public T mValue;
    public boolean mIsCurValue;

    public OptionItem(T value, String text, int type) {
        this.mValue = value;
        this.mText = text;
        this.type = type;
    }

}
