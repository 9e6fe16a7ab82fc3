/*
 * Routes Logger calls to android.util.Log, formatting each message template through the inherited
 * fastFormat before writing.
 */
package com.taobao.g.log;

import android.util.Log;

public class AndroidLogger extends ThreadSafeFormatter {
    /**
     * isLoggable reports levels at or above this threshold; the log methods here write without
     * consulting it.
     */
    private int mMinLevel = 5;

    @Override
    public void d(String tag, String message, Object... objects) {
        Log.d(tag, this.fastFormat(message, objects));
    }

    @Override
    public void e(String tag, String message, Object... objects) {
        Log.e(tag, this.fastFormat(message, objects));
    }

    /**
     * The int argument is ignored and the message is written unformatted.
     */
    @Override
    public void i(int something, String tag, String message) {
        Log.i(tag, message);
    }

    @Override
    public void i(String tag, String message, Object... objects) {
        Log.i(tag, this.fastFormat(message, objects));
    }

    @Override
    public boolean isLoggable(int level) {
        return level >= mMinLevel;
    }

    @Override
    public void w(String tag, String message, Object... objects) {
        Log.w(tag, this.fastFormat(message, objects));
    }
}
