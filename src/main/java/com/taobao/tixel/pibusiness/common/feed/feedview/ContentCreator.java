/*
 * Factory the container calls to build each of its four state views when that state is first
 * shown.
 */
package com.taobao.tixel.pibusiness.common.feed.feedview;

import android.view.View;

public interface ContentCreator {
    View createLoadingView();

    View createEmptyView();

    View createErrorView();

    View createContentView();
}
