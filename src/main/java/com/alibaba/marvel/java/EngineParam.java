package com.alibaba.marvel.java;

import android.content.Context;

import androidx.annotation.Keep;

/** What the engine is started with: the application context and whether to log in debug form. */
@Keep
public class EngineParam {
    public final Context context;
    public final boolean debug;

    public EngineParam(Context context, boolean debug) {
        this.context = context;
        this.debug = debug;
    }
}
