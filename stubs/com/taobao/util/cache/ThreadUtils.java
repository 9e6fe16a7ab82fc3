// Stand-in for outside code: thread helpers, written from their callers.
package com.taobao.util.cache;

import android.os.Looper;

public class ThreadUtils {
    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
