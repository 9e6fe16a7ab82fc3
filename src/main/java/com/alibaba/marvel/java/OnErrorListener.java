package com.alibaba.marvel.java;

import androidx.annotation.Keep;

/** Told of an error: the module and action where it happened, its code and text. */
@Keep
public interface OnErrorListener {
    void onError(String module, String action, int errorCode, String errorInfo);
}
