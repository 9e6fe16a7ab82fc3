package com.alibaba.marvel.java;

import androidx.annotation.Keep;

/** Receives the engine log and reports. */
@Keep
public interface IReporter {
    void onReport(int level, String module, String message);
}
