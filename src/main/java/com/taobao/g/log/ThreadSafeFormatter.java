/*
 * Gives Logger implementations one reusable StringBuilder and Formatter, guarded by a private lock
 * so concurrent log calls don't mix their output.
 */
package com.taobao.g.log;

import java.util.Formatter;
import java.util.Locale;

public abstract class ThreadSafeFormatter implements Logger {
    private final Object FORMAT_LOCK = new Object();
    private Formatter mFormatter;
    private StringBuilder mSB;

    protected String fastFormat(String message, Object... objects) {
        synchronized (FORMAT_LOCK) {
            if (mSB == null) {
                mSB = new StringBuilder(250);
            } else {
                mSB.setLength(0);
            }

            if (mFormatter == null) {
                mFormatter = new Formatter(mSB, Locale.getDefault());
            }

            mFormatter.format(message, objects);
            // The text is copied out before the lock is released, because the next call clears
            // mSB.
            return mSB.substring(0);
        }

    }
}
