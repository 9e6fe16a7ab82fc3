/*
 * Callbacks the container calls when it first adds each state view, so callers can set that view
 * up.
 */
package com.taobao.tixel.pibusiness.common.feed.feedview;

import android.view.View;

public interface ContentConfig {

    void onLoadingAttached(View view);

    void onEmptyAttached(View view);

    void onErrorAttached(View view);

    void onContentAttached(View view);
}
