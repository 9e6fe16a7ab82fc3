package com.alibaba.marvel;

import androidx.annotation.Keep;

import com.alibaba.marvel.java.OnStatListener;

import java.util.concurrent.atomic.AtomicLong;

/** One engine instance that projects and viewers run in; known to them by its id. */
@Keep
public class App {
    private static final AtomicLong NEXT_ID = new AtomicLong(1);

    private long nativeId;
    private OnStatListener statListener;

    public App() {
        nativeId = NEXT_ID.getAndIncrement();
    }

    public long getNativeId() {
        return nativeId;
    }

    public void setOnStatListener(OnStatListener listener) {
        statListener = listener;
    }

    /** Hands engine statistics to the listener, when one is set. */
    void reportStat(String tag, String json) {
        OnStatListener listener = statListener;
        if (listener != null) {
            listener.onStat(tag, json);
        }
    }

    public void destroy() {
        nativeId = 0;
        statListener = null;
    }
}
