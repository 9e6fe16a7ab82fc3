/*
 * On each scroll of the home layout, logs the position and tells the embedded web view whether the
 * header is collapsed ("notifyStick") or not ("scrollToTop"). It broadcasts the sticky state
 * locally only when that state changed since the previous scroll. The content view stores the last
 * state, and this listener reads and updates it through static accessors.
 */
package com.taobao.tixel.magicwand.business.main.home;

import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.taobao.tixel.pibusiness.common.webview.QinpaiWebView;
import com.taobao.tixel.widget.scrollable.ScrollableLayout;

final class StickyScrollListener implements ScrollableLayout.OnScrollListener {
    final MainHomeContentView contentView;

    StickyScrollListener(MainHomeContentView mainHomeContentView) {
        this.contentView = mainHomeContentView;
    }

    @Override
    public final void onScroll(int currentY, int maxY) {
        String tag = MainHomeContentView.getLogTag(this.contentView);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("currentY = ");
        stringBuilder.append(currentY);
        stringBuilder.append(", maxY = ");
        stringBuilder.append(maxY);
        stringBuilder.append(", isSticky = ");
        stringBuilder.append(MainHomeContentView.getScrollLayout(this.contentView).isHeaderCollapsed());
        Log.d(tag, stringBuilder.toString());
        QinpaiWebView webView;
        String event;
        // The web view event is sent on every scroll callback, not only when the state changes,
        // and is skipped when there is no web view.
        if (MainHomeContentView.getScrollLayout(this.contentView).isHeaderCollapsed()) {
            webView = MainHomeContentView.getWebView(this.contentView);
            if (webView != null) {
                event = "notifyStick";
                webView.sendEvent(event, "");
            }
        } else {
            webView = MainHomeContentView.getWebView(this.contentView);
            if (webView != null) {
                event = "scrollToTop";
                webView.sendEvent(event, "");
            }
        }
        // Compares against the state stored on the previous call; for example, false then true
        // sends one broadcast with is_sticky true, and later true readings send none until the
        // state flips back.
        if (MainHomeContentView.getScrollLayout(this.contentView).isHeaderCollapsed() != MainHomeContentView.isLastSticky(this.contentView)) {
            Intent intent = new Intent("action_home_sticky");
            intent.putExtra("is_sticky", MainHomeContentView.getScrollLayout(this.contentView).isHeaderCollapsed());
            LocalBroadcastManager.getInstance(this.contentView.getContext()).sendBroadcast(intent);
        }
        MainHomeContentView mainHomeContentView = this.contentView;
        // Stored after the broadcast check, so that check always sees the state from the previous
        // call.
        MainHomeContentView.setLastSticky(mainHomeContentView, MainHomeContentView.getScrollLayout(mainHomeContentView).isHeaderCollapsed());
    }
}
