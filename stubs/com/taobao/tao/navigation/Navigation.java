// Stand-in for outside code: host app's bottom tab bar, written from its callers. This app has no
// such tab bar unless one registers itself, so the tab host is null by default.
package com.taobao.tao.navigation;

import android.util.SparseArray;
import android.view.View;

public final class Navigation {
    private static volatile TBFragmentTabHost tabHost;
    private static final SparseArray<View> ANIMATION_VIEWS = new SparseArray<>();

    private Navigation() {
    }

    public static void setFragmentTabHost(TBFragmentTabHost host) {
        tabHost = host;
    }

    public static TBFragmentTabHost getFragmentTabHost() {
        return tabHost;
    }

    /** The view animated on the tab at the index (e.g. an icon that replaces the tab's own). */
    public static synchronized void setAnimationView(int index, View view) {
        ANIMATION_VIEWS.put(index, view);
    }

    public static synchronized View getAnimationView(int index) {
        return ANIMATION_VIEWS.get(index);
    }
}
