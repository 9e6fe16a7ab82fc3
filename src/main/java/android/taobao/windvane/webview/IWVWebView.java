package android.taobao.windvane.webview;

import android.content.Context;

/**
 * A web view that JS bridge calls come from and results go back to.
 */
public interface IWVWebView {
    Context getContext();

    String getUrl();

    /** Runs a script in the page; results of bridge calls are handed back this way. */
    void evaluateJavascript(String script);

    /** The object that answers bridge calls made to the given name, or null. */
    Object getJsObject(String name);

    /** How many pages have finished loading in this view. */
    int getPageLoadedCount();

    /** Goes back in the page history; false when there is nothing to go back to. */
    boolean back();

    /** Loads the current page again. */
    void refresh();
}
