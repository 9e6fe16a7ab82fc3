package com.taobao.tao.flexbox.layoutmanager.view.tabbar;

import android.net.Uri;
import android.text.TextUtils;

import com.taobao.tao.flexbox.layoutmanager.core.LayoutNode;
import com.taobao.tao.flexbox.layoutmanager.core.RenderManager;

/**
 * Preloading of pages: the key a page url is preloaded under, the result of one preload and the
 * render waiting for it, and what a render finds when it looks for a preload.
 */
public class PreloadDelegate {
    public enum PreloadHitResult {
        NONE("none"), REUSE("reuse"), WAIT("wait");

        private final String tip;

        PreloadHitResult(String tip) {
            this.tip = tip;
        }

        public String getTip() {
            return tip;
        }
    }

    /** Told the preloaded page, or that the preload gave none. */
    public interface PreloadCallback {
        void onResult(LayoutNode page);

        void onEmpty();
    }

    public static class PreloadEntry {
        private boolean done;
        private LayoutNode result;
        private PreloadCallback waiter;

        public boolean isDone() {
            return done;
        }

        public void setDone(boolean done) {
            this.done = done;
        }

        public LayoutNode getResult() {
            return result;
        }

        public void setResult(LayoutNode result) {
            this.result = result;
        }

        public PreloadCallback getWaiter() {
            return waiter;
        }

        public void addWaiter(PreloadCallback waiter) {
            this.waiter = waiter;
        }
    }

    /** The url without its query and fragment; empty for an empty url. */
    public static String normalizeKey(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        return (scheme != null ? scheme + "://" : "") + (uri.getAuthority() != null ? uri.getAuthority() : "")
                + (uri.getPath() != null ? uri.getPath() : "");
    }

    /** Preloads are kept by each engine, so releasing one leaves nothing here. */
    public static void releaseFor(RenderManager engine) {
    }
}
