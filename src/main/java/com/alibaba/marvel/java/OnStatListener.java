package com.alibaba.marvel.java;

import androidx.annotation.Keep;

/** Receives engine statistics as JSON. */
@Keep
public interface OnStatListener {
    void onStat(String tag, String json);
}
