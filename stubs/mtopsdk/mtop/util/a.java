// Stand-in for the gateway SDK's URL helper (minified name kept as the callers write it).
package mtopsdk.mtop.util;

import android.net.Uri;
import android.text.TextUtils;

public class a {

    /** Whether {@code url} is an absolute http(s) URL with a host. */
    public static boolean nK(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url.trim());
        String scheme = uri.getScheme();
        return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                && !TextUtils.isEmpty(uri.getHost());
    }
}
