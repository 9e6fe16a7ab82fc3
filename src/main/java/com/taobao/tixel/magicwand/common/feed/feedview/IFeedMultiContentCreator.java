/*
 * Factory for the four state views a multi-state feed container switches between.
 */
package com.taobao.tixel.magicwand.common.feed.feedview;

import android.view.View;

public interface IFeedMultiContentCreator {
        View createErrorView();

        View createEmptyView();

        View createLoadingView();

        View createContentView();
}
