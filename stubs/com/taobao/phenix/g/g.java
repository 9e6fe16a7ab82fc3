// Stand-in for outside code: the image loader's request ticket, under its short name.
package com.taobao.phenix.g;

/** Handle of a running image request; cancel() stops its listeners from being told. */
public class g {
    private volatile boolean cancelled;
    Runnable onCancel;

    public boolean cancel() {
        if (cancelled) return false;
        cancelled = true;
        Runnable r = onCancel;
        if (r != null) r.run();
        return true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
