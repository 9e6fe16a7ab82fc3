// Stand-in for the host app's container helpers; this build has no host container, so no common menu.
package com.taobao.qianniu.framework.container.utils;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

public final class QnContainerUtils {
    private QnContainerUtils() {
    }

    /** Would show the host container's common menu (share, refresh...) anchored at the view. */
    public static void showCommonMenu(View anchor, Bundle params) {
        Log.i("QnContainerUtils", "no host container: common menu not shown for " + params);
    }
}
