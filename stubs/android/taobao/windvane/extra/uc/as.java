// Stand-in for outside code: the short-named form of WVUCWebViewClient, written from its callers.
package android.taobao.windvane.extra.uc;

import android.content.Context;

/** WVUCWebViewClient under its short name. */
public class as extends WVUCWebViewClient {
    public as(Context context) {
        super(context);
    }
}
