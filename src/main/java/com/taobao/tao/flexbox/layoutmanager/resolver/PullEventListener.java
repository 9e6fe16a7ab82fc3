/*
 * Turns pull gestures on a RecycleViewResolver into script events: pull-down runs the "onrefresh"
 * handler and pull-up the "onloading" handler. Each handler gets a callback that ends the gesture
 * when the handler finishes.
 */
package com.taobao.tao.flexbox.layoutmanager.resolver;

import com.taobao.uikit.feature.features.PullToRefreshFeature;

class PullEventListener implements PullToRefreshFeature.OnPullListener {
    final RecycleViewResolver resolver;
    final boolean useOwnResolver;

    PullEventListener(RecycleViewResolver resolver, boolean useOwnResolver) {
        super();
        this.resolver = resolver;
        this.useOwnResolver = useOwnResolver;
    }

    @Override
    public void onPullDown() {
        BaseViewResolver target;
        // useOwnResolver picks where the handler name is read: the resolver itself, or its
        // refreshResolver child.
        if (this.useOwnResolver) {
            target = this.resolver;
        } else {
            target = this.resolver.refreshResolver;
        }
        if (target != null) {
            if (target.eventHandlerCallbacks != null) {
                String callback = target.eventHandlerCallbacks.get("onrefresh");
                if (callback != null) {
                    // The name may come from the child, but the event always runs on the outer
                    // resolver.
                    this.resolver.handleEventWithCallback(this.resolver, callback, new RefreshCallback(this));
                }
            }
        }

        // Runs whether or not a handler was found.
        this.resolver.totalY = 0;
    }

    @Override
    public void onPullUp() {
        BaseViewResolver target;
        if (this.useOwnResolver) {
            target = this.resolver;
        } else {
            target = this.resolver.loadingResolver;
        }
        if (target != null) {
            if (target.eventHandlerCallbacks != null) {
                String callback = target.eventHandlerCallbacks.get("onloading");
                if (callback != null) {
                    this.resolver.handleEventWithCallback(this.resolver, callback, new LoadingCallback(this));
                }
            }
        }
    }
}
