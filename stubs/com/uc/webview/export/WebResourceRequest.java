// Stand-in for outside code: the outside web engine's API, here on android.webkit, written from its callers.
package com.uc.webview.export;

import android.net.Uri;

import java.util.Map;

/** A request the page makes. */
public interface WebResourceRequest {
    Uri getUrl();

    boolean isForMainFrame();

    boolean hasGesture();

    String getMethod();

    Map<String, String> getRequestHeaders();
}
