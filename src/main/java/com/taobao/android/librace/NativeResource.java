/*
 * Base for native objects tied to an engine handle: valid only while both handles are nonzero;
 * release, also run at finalization, zeroes the handle.
 */
package com.taobao.android.librace;

public abstract class NativeResource {
    protected long handle = 0l;
    protected long engineHandle = 0l;

    protected void checkValid() {
        if (!isValid()) {
            throw new IllegalStateException("race handler error");
        }
    }

    @Override
    protected void finalize() {
        release();
    }

    public boolean isValid() {
        return handle != 0l && engineHandle != 0l;
    }

    public void release() {
        handle = 0L;
    }
}
