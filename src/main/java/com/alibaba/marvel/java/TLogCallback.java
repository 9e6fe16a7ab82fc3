package com.alibaba.marvel.java;

import androidx.annotation.Keep;

/** Receives engine log lines (older form of IReporter). */
@Keep
public interface TLogCallback {
    void tlogPrint(int level, String module, String message);
}
