/*
 * Dialog click handler that ignores which button was pressed. It reloads the web view once at
 * least one page has loaded; otherwise it finishes the hosting Activity, or does nothing when the
 * context is not an Activity.
 */
package android.taobao.windvane.webview;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

final class RefreshOrFinishListener implements
        DialogInterface.OnClickListener {
    final IWVWebView webView;
    final Context context;

    RefreshOrFinishListener(IWVWebView webView, Context context) {
        this.webView = webView;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (webView.getPageLoadedCount() > 0) {
            webView.refresh();
        } else if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
