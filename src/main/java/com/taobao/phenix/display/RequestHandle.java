/*
 * Handle for one image request that cancels the underlying work at most once and compares its
 * stored URL without regard to case.
 */
package com.taobao.phenix.display;

import com.taobao.rxm.request.Cancellable;

public class RequestHandle {

    boolean done = false;
    protected String  url = "";
    private Cancellable cancellable;

    public RequestHandle(Cancellable cancellable) {
        this.cancellable = cancellable;
    }

    /**
     * Swaps the cancellable out under the lock so concurrent calls cancel only once; the result is
     * always false.
     */
    public boolean cancel() {
        Cancellable _cancel;
        synchronized (this) {
            _cancel = cancellable;
            cancellable = null;
        }
        if (_cancel != null) {
            _cancel.cancel();
        }
        return false;
    }

    /**
     * Marking done drops the cancellable, so a later cancel does nothing.
     */
    public void setDone(boolean done) {
        this.done = done;
        if (done) {
            cancellable = null;
        }
    }

    public boolean isSameUrl(String requestUrl) {
        return (url != null && url.compareToIgnoreCase(requestUrl) == 0);
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
