/*
 * Optional hooks, all no-op by default, that FeedMultiContainer calls when it adds a parentless
 * state view to itself.
 */
package com.taobao.tixel.magicwand.common.feed.feedview;

import android.view.View;

public interface FeedContentConfig {

    default void onLoadingAttached(View loadingView){}

    default void onErrorAttached(View errorView){}

    default void onEmptyAttached(View emptyView){}

    default void onContentAttached(View contentView){}

}
