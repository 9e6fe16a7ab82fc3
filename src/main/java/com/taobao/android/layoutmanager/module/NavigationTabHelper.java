package com.taobao.android.layoutmanager.module;

import android.os.Handler;
import android.view.View;

/**
 * State of the "guang" tab's icon in the host's tab bar: whether it is shown, and the handler of the
 * tab whose icon views are on screen (none until a tab bar hands one over).
 */
final class NavigationTabHelper {
    /** Whether the tab icon is to be shown; kept even while no tab exists. */
    static boolean tabIconVisible = true;

    private static TabHandler tabHandler;

    private NavigationTabHelper() {
    }

    static TabHandler getTabHandler() {
        return tabHandler;
    }

    /** Main-thread handler of the tab: holds the icon's container view and receives image load results. */
    static class TabHandler extends Handler {
        View container;

        /** Outcome of loading one tab icon image. */
        static class ImageLoadResult {
            final String tabTag;
            final String imageUrl;
            final long costMs;
            final boolean success;

            ImageLoadResult(String tabTag, String imageUrl, long costMs, boolean success) {
                this.tabTag = tabTag;
                this.imageUrl = imageUrl;
                this.costMs = costMs;
                this.success = success;
            }
        }
    }
}
