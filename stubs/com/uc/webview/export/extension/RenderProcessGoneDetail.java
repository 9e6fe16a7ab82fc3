// Stand-in for outside code: the outside web engine's API, here on android.webkit, written from its callers.
package com.uc.webview.export.extension;

/** Why the page's render process ended. */
public class RenderProcessGoneDetail {
    private final boolean crashed;
    private final int priority;

    public RenderProcessGoneDetail(boolean crashed, int priority) {
        this.crashed = crashed;
        this.priority = priority;
    }

    /** True when the renderer crashed, false when the system killed it for memory. */
    public boolean didCrash() {
        return crashed;
    }

    public int rendererPriorityAtExit() {
        return priority;
    }
}
