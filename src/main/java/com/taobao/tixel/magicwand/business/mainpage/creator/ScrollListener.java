/*
 * Tracks scrolling of the creator's ScrollableLayout. When the header's collapsed state changes it
 * broadcasts "action_home_sticky" and, on collapse, tells the widget callback the header is
 * sticky. On every scroll it stores the collapsed state, moves the top image with the offset and
 * reports whether the list is at the top. The callback comes lazily from the creator view's
 * fetcher, which may be null or return null.
 */
package com.taobao.tixel.magicwand.business.mainpage.creator;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.view.widget.WidgetCallback;
import com.taobao.tixel.widget.scrollable.ScrollableLayout;

import kotlin.Metadata;
import kotlin.jvm.functions.Function0;

@Metadata
final class ScrollListener implements ScrollableLayout.OnScrollListener {
    final CreatorView creatorView;
    final Context this_run;
    final ScrollableLayout this_scroll;

    ScrollListener(ScrollableLayout mainContainer, CreatorView creatorView, Context context) {
        this.this_scroll = mainContainer;
        this.creatorView = creatorView;
        this.this_run = context;
    }

    @Override
    public final void onScroll(int i, int i2) {
        // Broadcast only when the sticky state actually changes
        if (this.this_scroll.isHeaderCollapsed() != CreatorView.isExpanded(this.creatorView)) {
            Intent intent = new Intent("action_home_sticky");
            // Receivers get the new state in "is_sticky": true when the header has just collapsed.
            intent.putExtra("is_sticky", this.this_scroll.isHeaderCollapsed());
            LocalBroadcastManager.getInstance(this.this_run).sendBroadcast(intent);
            // onHeaderSticky fires only on the change to collapsed, not when the header expands
            // again.
            if (this.this_scroll.isHeaderCollapsed()) {
                Function0<WidgetCallback> mScrollerFetcher = this.creatorView.getMScrollerFetcher();
                if (mScrollerFetcher != null) {
                    WidgetCallback widgetCallback = mScrollerFetcher.invoke();
                    if (widgetCallback != null) {
                        widgetCallback.onHeaderSticky();
                    }
                }
            }
        }
        // The flag stored through setExpanded holds the collapsed state. It is the value compared
        // against on the next scroll, so it must be updated after the comparison.
        CreatorView.setExpanded(this.creatorView, this.this_scroll.isHeaderCollapsed());
        // The image sits 45dp above its origin and moves up with the offset. Example: i = 30 gives
        // a translation of minus the 45dp pixel size minus 30.
        CreatorView.getTopImage(this.creatorView).setTranslationY(-(float) ThemeConstants.dimen45Dp - i);
        CreatorView creatorView = this.creatorView;
        Function0<WidgetCallback> mScrollerFetcher2 = creatorView.getMScrollerFetcher();
        if (mScrollerFetcher2 != null) {
            WidgetCallback widgetCallback2 = mScrollerFetcher2.invoke();
            if (widgetCallback2 != null) {
                // An offset of zero or less counts as at the top, so overscroll also reports true.
                widgetCallback2.setAtTop(i <= 0);
            }
        }
    }
}
