// Stand-in for outside code: the short-named form of WVUCWebChromeClient, written from its callers.
package android.taobao.windvane.extra.uc;

import android.content.Context;

/** WVUCWebChromeClient under its short name. */
public class q extends WVUCWebChromeClient {
    public q(Context context) {
        super(context);
    }
}
