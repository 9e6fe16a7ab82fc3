package com.alibaba.marvel.java;

import androidx.annotation.Keep;

/** Told when an export is cancelled. */
@Keep
public interface OnCancelListener {
    void onCancel();
}
