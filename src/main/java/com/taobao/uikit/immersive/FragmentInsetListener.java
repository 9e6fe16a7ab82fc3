/*
 * Makes a TBFragmentFrameLayout request window insets again each time a child view is added, so
 * the system dispatches them anew and the new child receives them. Removing a child requests
 * nothing.
 */
package com.taobao.uikit.immersive;

import android.view.View;
import android.view.ViewGroup;

class FragmentInsetListener implements ViewGroup.OnHierarchyChangeListener {
    final TBFragmentFrameLayout frameLayout;

    FragmentInsetListener(TBFragmentFrameLayout frameLayout) {
        this.frameLayout = frameLayout;
    }

    @Override
    public void onChildViewAdded(View parent, View child) {
        // API 20 and later use requestApplyInsets, API 19 falls back to requestFitSystemWindows,
        // and older releases request nothing.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT_WATCH) {
            frameLayout.requestApplyInsets();
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            frameLayout.requestFitSystemWindows();
        }
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {
    }
}
