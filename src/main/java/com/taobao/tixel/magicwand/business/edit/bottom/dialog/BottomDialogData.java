/*
 * Plain holder that pairs a typed value with its display text and an int resource id; the
 * constructor leaves mIsCurValue false.
 */
package com.taobao.tixel.magicwand.business.edit.bottom.dialog;

public class BottomDialogData<T> {
    public T mValue;
    public String mText;
    public int mResId;
    public boolean mIsCurValue;
    public BottomDialogData(T value, String text, int res) {
        mValue = value;
        mText = text;
        mResId = res;
    }
}
