/*
 * Dialog click handler that opens its url in another app through an ACTION_VIEW intent. Afterwards
 * it sends the web view back if no page has loaded yet; every throwable is swallowed.
 */
package android.taobao.windvane.webview;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class OpenUrlListener implements DialogInterface.OnClickListener {
    final String url;
    final Context context;
    final IWVWebView webView;
    OpenUrlListener(String url, Context context, IWVWebView webView) {
        this.url = url;
        this.context = context;
        this.webView = webView;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW,uri);
            context.startActivity(intent);
            // Runs only when startActivity did not throw, so a failed launch leaves the web view
            // in place.
            if (webView.getPageLoadedCount() <= 0) {
                webView.back();
            }
        }catch (Throwable e)  {
            // intentional ignore exceptions
        }
    }
}
