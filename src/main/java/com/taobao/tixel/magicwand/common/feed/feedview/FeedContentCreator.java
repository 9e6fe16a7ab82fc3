/*
 * Factory that FeedMultiContainer uses to build each of its four state views lazily, when that
 * state is first shown.
 */
package com.taobao.tixel.magicwand.common.feed.feedview;

import android.view.View;

public interface FeedContentCreator {
    View createEmptyView();
    View createErrorView();
    View createLoadingView();
    View createContentView();
}
