/*
 * Hooks that receive the error, empty, loading and content views so each can be set up.
 */
package com.taobao.tixel.magicwand.common.feed.feedview;

import android.view.View;

public interface IFeedMultiContentConfig {
        void configErrorView(View view);

        void configEmptyView(View view);

        void configLoadingView(View view);

        void configContentView(View view);
}
